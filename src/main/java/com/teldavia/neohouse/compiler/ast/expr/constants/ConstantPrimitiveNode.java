/*
 * Expression node for a single constant value. The node's type comes from the constructor
 * argument, while the payload also reports a type through getType; the two are not compared here.
 * accept dispatches to visitConstantPrimitive.
 */
package com.teldavia.neohouse.compiler.ast.expr.constants;

import com.teldavia.neohouse.compiler.ast.expr.NormalExpressionNode;
import com.teldavia.neohouse.compiler.enums.VariableType;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

public class ConstantPrimitiveNode extends NormalExpressionNode {

    public final ConstantPrimitive value;

    public ConstantPrimitiveNode(ConstantPrimitive value, VariableType type, Token token) {
        super(type);
        this.value = value;
        this.token = token;
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitConstantPrimitive(this);
    }

    @Override
    public String toString() {
        return "ConstantPrimitiveNode[value=" + value + ", type=" + type + "]";
    }

    @Override
    public String toShortString() {
        return "ConstPrim[v=" + value.toShortString() + ", type=" + type + "]";
    }

}

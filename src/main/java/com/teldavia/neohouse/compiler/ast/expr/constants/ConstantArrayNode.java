/*
 * Wraps a ConstantArray payload as an expression. The VariableType is passed in separately and is
 * not checked against the payload's element kind here. accept dispatches to visitConstantArray.
 */
package com.teldavia.neohouse.compiler.ast.expr.constants;

import com.teldavia.neohouse.compiler.ast.expr.NormalExpressionNode;
import com.teldavia.neohouse.compiler.enums.VariableType;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

public class ConstantArrayNode extends NormalExpressionNode{

    public final ConstantArray value;

    public ConstantArrayNode(ConstantArray value, VariableType type, Token token) {
        super(type);
        this.value = value;
        this.token = token;
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitConstantArray(this);
    }

    @Override
    public String toString() {
        return "ConstantArrayNode[value=" + value + ", type=" + type + "]";
    }

    @Override
    public String toShortString() {
        // Array payloads print without brackets: a LongArrayValue holding 1 and 2 gives
        // ConstArr[v=1,2, type=...].
        return "ConstArr[v=" + value.toShortString() + ", type=" + type + "]";
    }

}

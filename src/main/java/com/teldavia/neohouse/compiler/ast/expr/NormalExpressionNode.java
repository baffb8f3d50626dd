/*
 * Abstract base for value-producing expressions such as binary, unary, constant and function-call
 * nodes; each subclass supplies the type.
 */
package com.teldavia.neohouse.compiler.ast.expr;

import com.teldavia.neohouse.compiler.enums.VariableType;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

public abstract class NormalExpressionNode extends ExpressionNode {

    public NormalExpressionNode(VariableType type) {
        super(type);
    }

    @Override
    public abstract <T> T accept(ASTVisitor<T> visitor);

}

/*
 * Abstract base for expressions used as conditions; every subclass shown here passes
 * VariableType.BOOL to this constructor.
 */
package com.teldavia.neohouse.compiler.ast.expr;

import com.teldavia.neohouse.compiler.enums.VariableType;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

public abstract class ConditionExpressionNode extends ExpressionNode {

    public ConditionExpressionNode(VariableType type) {
        super(type);
    }

    @Override
    public abstract <T> T accept(ASTVisitor<T> visitor);

}

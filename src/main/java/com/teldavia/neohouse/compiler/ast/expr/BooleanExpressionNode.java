/*
 * A comparison node that joins two NormalExpressionNode operands with a BooleanOperator. The
 * constructor always fixes its type to BOOL. Because it extends ConditionExpressionNode, it can
 * stand wherever a condition is expected, and accept dispatches to visitBooleanExpr.
 */
package com.teldavia.neohouse.compiler.ast.expr;

import com.teldavia.neohouse.compiler.enums.BooleanOperator;
import com.teldavia.neohouse.compiler.enums.VariableType;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

public class BooleanExpressionNode extends ConditionExpressionNode {

    public final BooleanOperator operator;
    public final NormalExpressionNode left;
    public final NormalExpressionNode right;

    public BooleanExpressionNode(NormalExpressionNode left, NormalExpressionNode right, BooleanOperator operator, Token token) {
        super(VariableType.BOOL);
        this.left = left;
        this.right = right;
        this.operator = operator;
        this.token = token;
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitBooleanExpr(this);
    }

    @Override
    public String toString() {
        return "BooleanExpressionNode[operator=" + operator + ", type=" + type + ", left=" + left + ", right=" + right + "]";
    }

    @Override
    public String toShortString() {
        // The short form uses the same BExpr prefix as BinaryExpressionNode, so in debug output
        // only the operator values tell the two apart.
        return "BExpr[op=" + operator + ", type=" + type + ", l=" + left.toShortString() + ", r=" + right.toShortString() + "]";
    }

}

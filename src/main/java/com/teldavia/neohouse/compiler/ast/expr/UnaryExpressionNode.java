/*
 * Holds one operator applied to a single NormalExpressionNode operand. The result type is supplied
 * by the caller and is not derived from the operand. accept hands the node to visitUnaryExpr.
 */
package com.teldavia.neohouse.compiler.ast.expr;

import com.teldavia.neohouse.compiler.enums.UnaryOperator;
import com.teldavia.neohouse.compiler.enums.VariableType;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

/**
 * An AST node representing a unary expression
 * <p>Example:</p>
 * <pre>
 *     -1
 * </pre>
 */
public class UnaryExpressionNode extends NormalExpressionNode {

    public final UnaryOperator operator;
    public final NormalExpressionNode operand;

    public UnaryExpressionNode(UnaryOperator operator, NormalExpressionNode operand, VariableType type, Token token) {
        super(type);
        this.operator = operator;
        this.operand = operand;
        // token is inherited from ASTNode and is assigned after super, because ASTNode's
        // constructor does not take it.
        this.token = token;
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitUnaryExpr(this);
    }

    @Override
    public String toString() {
        return "UnaryExpressionNode[operator=" + operator + ", type=" + type + ", operand=" + operand + "]";
    }

    @Override
    public String toShortString() {
        // Recurses into the operand's short form, so nested unary nodes print as UExpr[...,
        // e=UExpr[...]].
        return "UExpr[op=" + operator + ", type=" + type + ", e=" + operand.toShortString() + "]";
    }

}

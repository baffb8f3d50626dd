/*
 * An operator node with two NormalExpressionNode operands. Its result type is passed in by the
 * caller and is not worked out here. accept hands the node to visitBinaryExpr. toString nests the
 * full strings of both operands, while toShortString recurses with their short forms.
 */
package com.teldavia.neohouse.compiler.ast.expr;

import com.teldavia.neohouse.compiler.enums.BinaryOperator;
import com.teldavia.neohouse.compiler.enums.VariableType;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

public class BinaryExpressionNode extends NormalExpressionNode {

    public final BinaryOperator operator;
    public final NormalExpressionNode left;
    public final NormalExpressionNode right;

    public BinaryExpressionNode(NormalExpressionNode left, NormalExpressionNode right, BinaryOperator operator, VariableType type, Token token) {
        super(type);
        this.left = left;
        this.right = right;
        this.operator = operator;
        // token is inherited from ASTNode, whose constructor takes no token, so it has to be
        // assigned here after super.
        this.token = token;
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitBinaryExpr(this);
    }

    @Override
    public String toString() {
        return "BinaryExpressionNode[operator=" + operator + ", type=" + type + ", left=" + left + ", right=" + right + "]";
    }

    @Override
    public String toShortString() {
        return "BExpr[op=" + operator + ", type=" + type + ", l=" + left.toShortString() + ", r=" + right.toShortString() + "]";
    }

}

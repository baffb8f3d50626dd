/*
 * A return statement carrying one expression; ReturnNode stores the token and this class
 * dispatches to visitTypedReturn.
 */
package com.teldavia.neohouse.compiler.ast.statement;

import com.teldavia.neohouse.compiler.ast.expr.NormalExpressionNode;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

/**
 * Represents a typed return statement with an expression
 */
public class TypedReturnNode extends ReturnNode {
    public final NormalExpressionNode expression;

    public TypedReturnNode(NormalExpressionNode expression, Token token) {
        super(token);
        this.expression = expression;
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitTypedReturn(this);
    }

    @Override
    public String toString() {
        return "TypedReturnNode[expression=" + expression + "]";
    }

    @Override
    public String toShortString() {
        // The expression must be non-null since its short form is called; toString would print
        // "null" instead.
        return "Ret[expr=" + expression.toShortString() + "]";
    }
}

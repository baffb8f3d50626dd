/*
 * A return statement carrying several expressions; the base class stores the token and this class
 * dispatches to visitTupleReturn.
 */
package com.teldavia.neohouse.compiler.ast.statement;

import com.teldavia.neohouse.compiler.ast.expr.NormalExpressionNode;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

import java.util.List;

/**
 * Represents a tuple return statement
 */
public class TupleReturnNode extends ReturnNode {
    public final List<NormalExpressionNode> expressions;

    public TupleReturnNode(List<NormalExpressionNode> expressions, Token token) {
        super(token);
        // The list is kept by reference, not copied.
        this.expressions = expressions;
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitTupleReturn(this);
    }

    @Override
    public String toString() {
        return "TupleReturnNode[expressions=" + expressions + "]";
    }

    @Override
    public String toShortString() {
        // Prints only the count, so a list of three expressions gives "TupleRet[3 exprs]"; a null
        // list makes this throw.
        return "TupleRet[" + expressions.size() + " exprs]";
    }
}

/*
 * Holds an if statement as a condition, a block for the true case and a block for the false case,
 * with visitors reaching it through visitConditional. The two string forms treat missing parts
 * differently: toString prints any null part as "null", while toShortString guards only some of
 * them.
 */
package com.teldavia.neohouse.compiler.ast.statement;

import com.teldavia.neohouse.compiler.ast.expr.ExpressionNode;
import com.teldavia.neohouse.compiler.ast.main.StatementListNode;
import com.teldavia.neohouse.compiler.ast.main.StatementNode;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

/**
 * Represents an if statement
 */
public class ConditionalNode extends StatementNode {
    public final ExpressionNode condition;
    public final StatementListNode thenBlock;
    /**
     * May be null; toShortString then prints "null" in its place.
     */
    public final StatementListNode elseBlock;

    public ConditionalNode(ExpressionNode condition, StatementListNode thenBlock, StatementListNode elseBlock, Token token) {
        this.condition = condition;
        this.thenBlock = thenBlock;
        this.elseBlock = elseBlock;
        this.token = token;
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitConditional(this);
    }

    @Override
    public String toString() {
        return "ConditionalNode[condition=" + condition + ", thenBlock=" + thenBlock + ", elseBlock=" + elseBlock + "]";
    }

    @Override
    public String toShortString() {
        // The condition and elseBlock are checked for null and shown as "null", but thenBlock is
        // dereferenced directly, so it must be non-null for this call to succeed.
        return "Cond[cond=" + (condition != null ? condition.toShortString() : "null") + ", then=" + thenBlock.toShortString() + ", else=" + (elseBlock != null ? elseBlock.toShortString() : "null") + "]";
    }
}

/*
 * Holds a repeat statement as a count and the block of statements it applies to; visitors receive
 * it through visitRepeat.
 */
package com.teldavia.neohouse.compiler.ast.statement;

import com.teldavia.neohouse.compiler.ast.main.StatementListNode;
import com.teldavia.neohouse.compiler.ast.main.StatementNode;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

/**
 * Represents a repeat statement
 */
public class RepeatNode extends StatementNode {
    /**
     * Stored as given; nothing here rejects zero or negative counts.
     */
    public final long count;
    public final StatementListNode statements;

    public RepeatNode(long count, StatementListNode statements, Token token) {
        this.count = count;
        this.statements = statements;
        this.token = token;
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitRepeat(this);
    }

    @Override
    public String toString() {
        return "RepeatNode[count=" + count + ", statements=" + statements + "]";
    }

    @Override
    public String toShortString() {
        // The statements block must be non-null here; a count of 3 prints as "Repeat[c=3,
        // stmts=...]" followed by the block's short form.
        return "Repeat[c=" + count + ", stmts=" + statements.toShortString() + "]";
    }
}

package com.teldavia.neohouse.compiler.ast.statement;

import com.teldavia.neohouse.compiler.ast.main.StatementNode;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

/**
 * Represents a cancel statement. It is not a ReturnNode, so the return and dead-code checks do
 * not treat it as ending its block.
 */
public class CancelNode extends StatementNode {

    public CancelNode(Token token) {
        this.token = token;
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        // Dispatches to visitCancel, never to a return visitor.
        return visitor.visitCancel(this);
    }

    @Override
    public String toString() {
        return "CancelNode[]";
    }

    @Override
    public String toShortString() {
        // Compact form used in short tree printouts.
        return "Cancel[]";
    }
}

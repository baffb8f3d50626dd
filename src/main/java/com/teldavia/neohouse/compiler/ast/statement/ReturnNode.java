/*
 * Common base for return statements: it stores the token and leaves visitor dispatch to its
 * subclasses.
 */
package com.teldavia.neohouse.compiler.ast.statement;

import com.teldavia.neohouse.compiler.ast.main.StatementNode;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

/**
 * Represents a return statement
 */
public abstract class ReturnNode extends StatementNode {

    public ReturnNode(Token token) {
        this.token = token;
    }

    /**
     * Redeclared abstract, so every concrete subclass must pick its own visitor method.
     */
    @Override
    public abstract <T> T accept(ASTVisitor<T> visitor);
}

package com.teldavia.neohouse.compiler.ast;

import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

public abstract class ASTNode {

    /**
     * Source token this node was built from, used to locate errors such as the SemanticException
     * raised by ConstantNode; each concrete node sets it in its constructor.
     */
    public Token token;

    /**
     * Accepts an AST visitor
     * @param visitor The visitor
     */
    public abstract <T> T accept(ASTVisitor<T> visitor);

    public abstract String toString();
    public abstract String toShortString();

}

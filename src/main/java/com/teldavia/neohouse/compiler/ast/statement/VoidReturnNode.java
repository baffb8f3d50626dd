/*
 * A return statement with no value, as a ReturnNode. Its token goes to the parent constructor, and
 * visitors reach it through visitVoidReturn. Its two debug strings are fixed.
 */
package com.teldavia.neohouse.compiler.ast.statement;

import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

/**
 * Represents a return statement without a value
 */
public class VoidReturnNode extends ReturnNode {

    public VoidReturnNode(Token token) {
        super(token);
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitVoidReturn(this);
    }

    @Override
    public String toString() {
        return "VoidReturnNode[]";
    }

    @Override
    public String toShortString() {
        return "Ret[]";
    }
}

/*
 * Holds one parsed action call, a name plus its argument list, so visitors can reach it through
 * accept and debug output can print it in long or short form.
 */
package com.teldavia.neohouse.compiler.ast.statement;

import com.teldavia.neohouse.compiler.ast.main.ArgumentListNode;
import com.teldavia.neohouse.compiler.ast.main.StatementNode;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

/**
 * Represents an action call
 */
public class ActionCallNode extends StatementNode {
    public final String name;
    public final ArgumentListNode arguments;

    /**
     * The token is stored in the field inherited from StatementNode, not in one declared here.
     */
    public ActionCallNode(String name, ArgumentListNode arguments, Token token) {
        this.name = name;
        this.arguments = arguments;
        this.token = token;
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        // Double dispatch: the visitor's own visitActionCall runs, and whatever type T that
        // visitor produces becomes this method's result.
        return visitor.visitActionCall(this);
    }

    @Override
    public String toString() {
        return "ActionCallNode [name=" + name + ", arguments=" + arguments + "]";
    }

    @Override
    public String toShortString() {
        // The arguments list must be non-null here, since its short form is called directly.
        return "Action[name=" + name + ", args=" + arguments.toShortString() + "]";
    }
}

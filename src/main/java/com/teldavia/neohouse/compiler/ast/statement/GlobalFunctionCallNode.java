/*
 * Holds a call statement to a global function, given by name with its arguments. Visitors reach it
 * through visitGlobalFunctionCall, kept apart from action calls and void function calls, which
 * have their own node types and visitor methods.
 */
package com.teldavia.neohouse.compiler.ast.statement;

import com.teldavia.neohouse.compiler.ast.main.ArgumentListNode;
import com.teldavia.neohouse.compiler.ast.main.StatementNode;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

/**
 * Represents global function call
 */
public class GlobalFunctionCallNode extends StatementNode {
    public final String functionName;
    public final ArgumentListNode arguments;

    public GlobalFunctionCallNode(String functionName, ArgumentListNode arguments, Token token) {
        this.functionName = functionName;
        this.arguments = arguments;
        // The token goes into the field inherited from StatementNode.
        this.token = token;
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitGlobalFunctionCall(this);
    }

    @Override
    public String toString() {
        return "GlobalFunctionCallNode[functionName=" + functionName + ", arguments=" + arguments + "]";
    }

    @Override
    public String toShortString() {
        // The arguments list must be non-null here, since its short form is requested; the full
        // toString would print "null" instead.
        return "GFunCall[name=" + functionName + ", args=" + arguments.toShortString() + "]";
    }
}

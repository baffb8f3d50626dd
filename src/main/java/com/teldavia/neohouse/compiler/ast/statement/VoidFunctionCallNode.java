/*
 * Holds a function call used as a statement, with its name and arguments. Visitors receive it
 * through visitVoidFunctionCall, separate from global function calls and action calls.
 */
package com.teldavia.neohouse.compiler.ast.statement;

import com.teldavia.neohouse.compiler.ast.main.ArgumentListNode;
import com.teldavia.neohouse.compiler.ast.main.StatementNode;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

/**
 * Represents a void function call
 */
public class VoidFunctionCallNode extends StatementNode {
    public final String functionName;
    public final ArgumentListNode arguments;

    /**
     * The token goes into the field inherited from StatementNode.
     */
    public VoidFunctionCallNode(String functionName, ArgumentListNode arguments, Token token) {
        this.functionName = functionName;
        this.arguments = arguments;
        this.token = token;
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitVoidFunctionCall(this);
    }

    @Override
    public String toString() {
        return "VoidFunctionCallNode[functionName=" + functionName + ", arguments=" + arguments + "]";
    }

    @Override
    public String toShortString() {
        // This short form prints arguments through their full toString rather than toShortString,
        // so the output is longer and a null argument list prints as "null" instead of throwing.
        return "VoidFunCall[name=" + functionName + ", args=" + arguments + "]";
    }
}

package com.teldavia.neohouse.compiler.ast.expr.call;

import com.teldavia.neohouse.compiler.ast.expr.NormalExpressionNode;
import com.teldavia.neohouse.compiler.ast.main.ArgumentListNode;
import com.teldavia.neohouse.compiler.enums.VariableType;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

/**
 * An AST Node representing a method call
 * <p>Example:</p>
 * <pre>
 *     //1 is an argument
 *     p.a = functionName(1);
 * </pre>
 * <p>
 * The expression must always return a value.
 * For example function calls with void return type, for example <code>log("test");</code> are represented by their own statement, VoidFunctionCallNode
 */
public class FunctionCallNode extends NormalExpressionNode {

    /**
     * @see FunctionNode#name
     */
    public final String functionName;

    /**
     * @see FunctionNode
     */
    public final ArgumentListNode arguments;

    /**
     * @param functionName @see {@link #functionName}
     * @param arguments @see FunctionNode
     */
    public FunctionCallNode(String functionName, ArgumentListNode arguments, VariableType type, Token token) {
        // The type is the callee's return type, supplied by the caller; per the class doc it is
        // never void here.
        super(type);
        this.functionName = functionName;
        this.arguments = arguments;
        this.token = token;
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitFunctionCall(this);
    }

    @Override
    public String toString() {
        return "FunctionCallNode[functionName=" + functionName + ", type=" + type + ", arguments=" + arguments + "]";
    }

    @Override
    public String toShortString() {
        // Throws NullPointerException if arguments is null; toString does not.
        return "FunCall[name=" + functionName + ", type=" + type + ", args=" + arguments.toShortString() + "]";
    }

}

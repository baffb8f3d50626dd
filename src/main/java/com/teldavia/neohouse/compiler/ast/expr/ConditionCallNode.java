package com.teldavia.neohouse.compiler.ast.expr;

import com.teldavia.neohouse.compiler.ast.main.ArgumentListNode;
import com.teldavia.neohouse.compiler.enums.VariableType;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

/**
 * An AST node representing a condition call
 * <p>Example:</p>
 * <pre>
 *     //2 is an argument
 *     if (conditionName(2)) { }
 * </pre>
 */
public class ConditionCallNode extends ConditionExpressionNode {

    /**
     * @see AddCondition
     */
    public final String name;

    /**
     * @see AddCondition
     */
    public final ArgumentListNode arguments;

    /**
     * @param name @see {@link #name}
     * @param arguments @see AddCondition
     */
    public ConditionCallNode(String name, ArgumentListNode arguments, Token token) {
        // A condition call is always BOOL, so the caller supplies no type, unlike
        // FunctionCallNode.
        super(VariableType.BOOL);
        this.name = name;
        this.arguments = arguments;
        this.token = token;
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitConditionCall(this);
    }

    @Override
    public String toString() {
        return "ConditionCallNode [name=" + name + ", arguments=" + arguments + "]";
    }

    @Override
    public String toShortString() {
        // Throws NullPointerException if arguments is null, while toString would print "null".
        return "CondCall [name=" + name + ", args=" + arguments.toShortString() + "]";
    }

}

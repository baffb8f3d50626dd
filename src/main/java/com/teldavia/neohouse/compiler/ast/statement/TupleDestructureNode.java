/*
 * Holds a statement that pairs a list of target variables and an assignment operator with a call
 * to a named function and its arguments. Visitors receive it through visitTupleDestructure, and
 * the two string forms show progressively less of it.
 */
package com.teldavia.neohouse.compiler.ast.statement;

import com.teldavia.neohouse.compiler.ast.expr.var.VariableNode;
import com.teldavia.neohouse.compiler.ast.main.ArgumentListNode;
import com.teldavia.neohouse.compiler.ast.main.StatementNode;
import com.teldavia.neohouse.compiler.enums.AssignmentOperator;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

import java.util.List;

public class TupleDestructureNode extends StatementNode {
    /**
     * Kept by reference rather than copied as RandomNode does, so later changes to the caller's
     * list are visible through this field.
     */
    public final List<VariableNode> targets;
    public final AssignmentOperator operator;
    public final String functionName;
    public final ArgumentListNode arguments;

    public TupleDestructureNode(List<VariableNode> targets, AssignmentOperator operator, String functionName, ArgumentListNode arguments, Token token) {
        this.targets = targets;
        this.operator = operator;
        this.functionName = functionName;
        this.arguments = arguments;
        this.token = token;
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitTupleDestructure(this);
    }

    @Override
    public String toString() {
        // Prints the function name, operator and targets, but leaves the arguments out.
        return "TupleDestructureNode[fn=" + functionName + ", op=" + operator + ", targets=" + targets + "]";
    }

    @Override
    public String toShortString() {
        // Shows only how many targets there are, so two targets print as "n=2"; the targets list
        // must be non-null here.
        return "TupleDestr[fn=" + functionName + ", op=" + operator + ", n=" + targets.size() + "]";
    }
}

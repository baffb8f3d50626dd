/*
 * Records an assignment statement: a target variable, the assignment operator and the expression
 * on the right, along with the source token. A visitor receives the whole node through
 * visitAssignation and reads the three public fields. Both string forms print the parts in that
 * same order.
 */
package com.teldavia.neohouse.compiler.ast.statement;

import com.teldavia.neohouse.compiler.ast.expr.NormalExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.var.VariableNode;
import com.teldavia.neohouse.compiler.ast.main.StatementNode;
import com.teldavia.neohouse.compiler.enums.AssignmentOperator;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

/**
 * Represents a variable assignation to an expression
 */
public class AssignationNode extends StatementNode {
    public final VariableNode variable;
    public final AssignmentOperator operator;
    public final NormalExpressionNode value;

    /**
     * All three parts are stored as given; none is checked for null here.
     */
    public AssignationNode(VariableNode variable, AssignmentOperator operator, NormalExpressionNode value, Token token) {
        this.variable = variable;
        this.operator = operator;
        this.value = value;
        this.token = token;
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitAssignation(this);
    }

    @Override
    public String toString() {
        return "AssignationNode[variable=" + variable + ", operator=" + operator + ", value=" + value + "]";
    }

    @Override
    public String toShortString() {
        // Both variable and value must be non-null here, because their short forms are called
        // directly; the operator is printed through its own toString.
        return "Agn[var=" + variable.toShortString() + ", op=" + operator + ", v=" + value.toShortString() + "]";
    }
}

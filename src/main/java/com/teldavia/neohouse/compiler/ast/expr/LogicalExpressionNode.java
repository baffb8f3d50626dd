/*
 * Joins any number of sub-expressions under one LogicalOperator into a BOOL-typed condition, as in
 * a && b && c. accept dispatches to visitLogicalExpr, and both string forms list the children in
 * order inside brackets.
 */
package com.teldavia.neohouse.compiler.ast.expr;

import com.teldavia.neohouse.compiler.enums.LogicalOperator;
import com.teldavia.neohouse.compiler.enums.VariableType;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

import java.util.ArrayList;
import java.util.List;

/**
 * An AST node representing a logical expressions
 * <p>Example:</p>
 * <pre>
 *     variable == 7 && variable == 1
 * </pre>
 */
public class LogicalExpressionNode extends ConditionExpressionNode {

    public final LogicalOperator operator;
    public final List<ExpressionNode> conditions;

    public LogicalExpressionNode(List<ExpressionNode> conditions, LogicalOperator operator, Token token) {
        super(VariableType.BOOL);
        // A null list and an empty list both become a fresh empty list, so conditions is never
        // null and prints as conditions=[].
        if (conditions == null || conditions.isEmpty()) {
            this.conditions = new ArrayList<>();
        } else {
            // Copying into a new ArrayList keeps later changes to the caller's list out of the
            // node; the copy itself can still be changed through the public field.
            this.conditions = new ArrayList<>(conditions);
        }
        this.operator = operator;
        this.token = token;
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitLogicalExpr(this);
    }

    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder("LogicalExpressionNode[operator=" + operator + ", type=" + type + ", conditions=[");
        for (int i = 0; i < conditions.size(); i++) {
            ret.append(conditions.get(i).toString());
            // The separator is added after every element except the last: for three conditions, i
            // = 0 and i = 1 append ", " and i = 2 does not.
            if (i < conditions.size()-1) {
                ret.append(", ");
            }
        }
        ret.append("]]");
        return ret.toString();
    }

    @Override
    public String toShortString() {
        StringBuilder ret = new StringBuilder("LExpr[op=" + operator + ", type=" + type + ", conds=[");
        for (int i = 0; i < conditions.size(); i++) {
            // Mirrors toString, but calls toShortString on each child and uses the shorter LExpr
            // and conds labels.
            ret.append(conditions.get(i).toShortString());
            if (i < conditions.size()-1) {
                ret.append(", ");
            }
        }
        ret.append("]]");
        return ret.toString();
    }

}

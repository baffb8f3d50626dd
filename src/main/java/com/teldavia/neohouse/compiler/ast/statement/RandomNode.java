/*
 * Holds a random statement as a list of statement blocks alongside a list of weights, and
 * dispatches to visitRandom.
 */
package com.teldavia.neohouse.compiler.ast.statement;

import com.teldavia.neohouse.compiler.ast.main.StatementListNode;
import com.teldavia.neohouse.compiler.ast.main.StatementNode;
import com.teldavia.neohouse.compiler.helpers.StringHelper;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.compiler.visitors.ASTVisitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a random statement
 */
public class RandomNode extends StatementNode {
    public final List<StatementListNode> statements;
    public final List<Long> weights;

    /**
     * Both lists are copied into new ArrayLists, so later changes to the caller's lists don't
     * reach the node, and a null list makes the copy throw NullPointerException; the copies stay
     * mutable through the public fields.
     */
    public RandomNode(List<StatementListNode> statements, List<Long> weights, Token token) {
        this.statements = new ArrayList<>(statements);
        this.weights = new ArrayList<>(weights);
        this.token = token;
    }

    @Override
    public <T> T accept(ASTVisitor<T> visitor) {
        return visitor.visitRandom(this);
    }

    @Override
    public String toString() {
        return "RandomNode[weights=" + weights + ", statements=" + statements + "]";
    }

    @Override
    public String toShortString() {
        // Weights print through the list's own toString, for example "[3, 1]", while the blocks go
        // through StringHelper.nodeListToString.
        return "Rand[w=" + weights + ", stmts=" + StringHelper.nodeListToString(statements) + "]";
    }
}

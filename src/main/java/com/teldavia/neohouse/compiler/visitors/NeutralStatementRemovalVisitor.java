package com.teldavia.neohouse.compiler.visitors;

import com.teldavia.neohouse.compiler.ast.ASTNode;
import com.teldavia.neohouse.compiler.ast.expr.constants.ConstantPrimitiveNode;
import com.teldavia.neohouse.compiler.ast.expr.constants.DoubleValue;
import com.teldavia.neohouse.compiler.ast.expr.constants.LongValue;
import com.teldavia.neohouse.compiler.ast.expr.var.VariableNode;
import com.teldavia.neohouse.compiler.ast.main.StatementListNode;
import com.teldavia.neohouse.compiler.ast.main.StatementNode;
import com.teldavia.neohouse.compiler.ast.statement.AssignationNode;
import com.teldavia.neohouse.compiler.enums.AssignmentOperator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Strips out assignments that have no effect.
 *
 * Recognised neutral patterns:
 * <ul>
 *   <li>{@code x = x} — self-assignment of the same slot.</li>
 *   <li>{@code x += 0} / {@code x -= 0}</li>
 *   <li>{@code x *= 1} / {@code x /= 1}</li>
 * </ul>
 *
 * Walks every {@link StatementListNode} and replaces neutral assignments with
 * an empty StatementListNode marker. The marker is recognised by this
 * visitor's {@link #visitStatements}, which splices nested lists into their
 * parent and so drops it.
 */
public class NeutralStatementRemovalVisitor extends DefaultVisitor {

    @Override
    public ASTNode visitStatements(StatementListNode statements) {
        // Build the rewritten list by visiting each child individually, splicing in any
        // statement lists returned (including the empty marker) instead of nesting them.
        List<StatementNode> result = new ArrayList<>();
        for (StatementNode stmt : statements.statements) {
            ASTNode visited = stmt.accept(this);
            // Any returned list is flattened into this one, so the empty marker adds nothing and
            // the statement disappears.
            if (visited instanceof StatementListNode slab) {
                result.addAll(slab.statements);
            } else if (visited != null) {
                // Every other result is added as a statement, so visitors must return
                // StatementNode here.
                result.add((StatementNode) visited);
            }
        }
        return new StatementListNode(result);
    }

    @Override
    public ASTNode visitAssignation(AssignationNode node) {
        if (isNeutral(node)) {
            // An empty list is returned instead of null so the parent visitStatements splices it
            // away.
            return new StatementListNode(List.of());
        }
        return node;
    }

    private boolean isNeutral(AssignationNode node) {
        VariableNode lhs = node.variable;

        // x = x — same slot on both sides means the store is a no-op.
        if (node.operator == AssignmentOperator.ASSIGN &&
                node.value instanceof VariableNode rhs &&
                lhs.holder == rhs.holder &&
                lhs.name.equals(rhs.name) &&
                Objects.equals(lhs.teamName, rhs.teamName) &&
                lhs.castSuffix == null && rhs.castSuffix == null) {
            return true;
        }

        // x += 0 / x -= 0
        if ((node.operator == AssignmentOperator.ADD_ASSIGN || node.operator == AssignmentOperator.SUB_ASSIGN)
                && node.value instanceof ConstantPrimitiveNode c && isZero(c)) {
            return true;
        }

        // x *= 1 / x /= 1
        if ((node.operator == AssignmentOperator.MUL_ASSIGN || node.operator == AssignmentOperator.DIV_ASSIGN)
                && node.value instanceof ConstantPrimitiveNode c && isOne(c)) {
            return true;
        }

        return false;
    }

    private boolean isZero(ConstantPrimitiveNode c) {
        return switch (c.value) {
            case LongValue l -> l.value == 0L;
            // A double 0.0 also matches -0.0, since the two compare equal with ==.
            case DoubleValue d -> d.value == 0.0D;
            // Any other constant kind is never treated as neutral.
            default -> false;
        };
    }

    private boolean isOne(ConstantPrimitiveNode c) {
        return switch (c.value) {
            case LongValue l -> l.value == 1L;
            case DoubleValue d -> d.value == 1.0D;
            default -> false;
        };
    }
}

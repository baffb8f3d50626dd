package com.teldavia.neohouse.compiler.visitors;

import com.teldavia.neohouse.compiler.ast.ASTNode;
import com.teldavia.neohouse.compiler.ast.main.StatementListNode;
import com.teldavia.neohouse.compiler.ast.main.StatementNode;
import com.teldavia.neohouse.compiler.ast.main_statements.EventNode;
import com.teldavia.neohouse.compiler.ast.main_statements.LoopNode;
import com.teldavia.neohouse.compiler.ast.main_statements.VoidFunctionNode;
import com.teldavia.neohouse.compiler.ast.statement.VoidReturnNode;
import com.teldavia.neohouse.exceptions.SemanticException;

import java.util.ArrayList;
import java.util.List;

/**
 * Strips the trailing {@link VoidReturnNode} from the top-level bodies of
 * {@link VoidFunctionNode}, {@link EventNode} and {@link LoopNode}.
 *
 * <p>A {@link VoidReturnNode} found at the top level of such a body anywhere
 * other than the very last position is rejected.
 */
public class ReturnPlacementVisitor extends DefaultVisitor {

    // ── Bodies that get their trailing VoidReturnNode stripped ───────────────

    @Override
    public ASTNode visitVoidFunction(VoidFunctionNode fn) {
        // The stripped body is built into a new node before the super call, so DefaultVisitor
        // rewrites the stripped statements and not the originals.
        return super.visitVoidFunction(new VoidFunctionNode(
                fn.name, fn.description, fn.icon,
                fn.parameters,
                stripReturn(fn.statements),
                fn.isConst, fn.token));
    }

    @Override
    public ASTNode visitEvent(EventNode event) {
        return super.visitEvent(new EventNode(
                event.event, stripReturn(event.statements), event.isConst, event.token));
    }

    @Override
    public ASTNode visitLoop(LoopNode loop) {
        return super.visitLoop(new LoopNode(
                loop.name, loop.description, loop.icon,
                stripReturn(loop.statements),
                loop.tickDelay, loop.isConst, loop.token));
    }

    // ── Helper ───────────────────────────────────────────────────────────────

    /**
     * Removes a trailing {@link VoidReturnNode} from {@code stmts} if present.
     *
     * @throws SemanticException if a {@link VoidReturnNode} is found anywhere
     *                           other than the very last top-level position.
     */
    private StatementListNode stripReturn(StatementListNode stmts) {
        // Only top-level statements are scanned. Returns nested in conditional or random blocks
        // are not seen here and are left in place.
        List<StatementNode> list = stmts.statements;
        for (int i = 0; i < list.size(); i++) {
            // The first VoidReturnNode decides the result. If it is not last, this throws; if it
            // is last, nothing follows it to scan.
            if (list.get(i) instanceof VoidReturnNode ret) {
                if (i < list.size() - 1) {
                    throw new SemanticException(ret.token,
                            "return can only appear inside a conditional/random block "
                            + "or as the very last statement");
                }
                // Strip this node — it must be the very last statement
                return new StatementListNode(
                        new ArrayList<>(list.subList(0, list.size() - 1)));
            }
        }
        return stmts; // nothing to strip
    }
}

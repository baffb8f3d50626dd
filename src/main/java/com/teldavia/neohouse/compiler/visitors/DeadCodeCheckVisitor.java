/*
 * Rejects statements that can never run because an earlier statement in the same block always ends
 * that block. The visits for typed, tuple and void functions, loops, events, commands and menu
 * slots each pass their body to checkBlock. A menu has no body of its own and only forwards to its
 * slots. checkBlockTerminates walks a block in order, recursing into conditional, random and
 * repeat bodies, and reports whether the block always ends. A SemanticException is thrown at the
 * first statement found after such an end.
 */
package com.teldavia.neohouse.compiler.visitors;

import com.teldavia.neohouse.compiler.ast.main.MainNode;
import com.teldavia.neohouse.compiler.ast.main.StatementListNode;
import com.teldavia.neohouse.compiler.ast.main.StatementNode;
import com.teldavia.neohouse.compiler.ast.main_statements.CommandNode;
import com.teldavia.neohouse.compiler.ast.main_statements.EventNode;
import com.teldavia.neohouse.compiler.ast.main_statements.LoopNode;
import com.teldavia.neohouse.compiler.ast.main_statements.MenuNode;
import com.teldavia.neohouse.compiler.ast.main_statements.SlotNode;
import com.teldavia.neohouse.compiler.ast.main_statements.TupleFunctionNode;
import com.teldavia.neohouse.compiler.ast.main_statements.TypedFunctionNode;
import com.teldavia.neohouse.compiler.ast.main_statements.VoidFunctionNode;
import com.teldavia.neohouse.compiler.ast.statement.ConditionalNode;
import com.teldavia.neohouse.compiler.ast.statement.RandomNode;
import com.teldavia.neohouse.compiler.ast.statement.RepeatNode;
import com.teldavia.neohouse.compiler.ast.statement.ReturnNode;
import com.teldavia.neohouse.exceptions.SemanticException;

/**
 * Checks for statements that come after an unconditional return in the same block.
 *
 * This check is a hard error: code after a return statement can never execute.
 */
public class DeadCodeCheckVisitor extends EmptyVisitor<Void> {

    /**
     * Starts the walk from the root through its accept method. The result is always null, and the
     * first unreachable statement aborts the whole pass by exception.
     */
    public Void analyze(MainNode main) {
        main.accept(this);
        return null;
    }

    @Override
    public Void visitTypedFunction(TypedFunctionNode f) {
        checkBlock(f.statements);
        return null;
    }

    @Override
    public Void visitTupleFunction(TupleFunctionNode f) {
        checkBlock(f.statements);
        return null;
    }

    @Override
    public Void visitVoidFunction(VoidFunctionNode f) {
        checkBlock(f.statements);
        return null;
    }

    @Override
    public Void visitLoop(LoopNode l) {
        checkBlock(l.statements);
        return null;
    }

    @Override
    public Void visitEvent(EventNode e) {
        checkBlock(e.statements);
        return null;
    }

    @Override
    public Void visitCommand(CommandNode c) {
        checkBlock(c.statements);
        return null;
    }

    @Override
    public Void visitMenu(MenuNode m) {
        // Each slot is dispatched on its own to visitSlot, which checks that slot's body.
        for (SlotNode s : m.slots) s.accept(this);
        return null;
    }

    @Override
    public Void visitSlot(SlotNode s) {
        checkBlock(s.statements);
        return null;
    }

    /**
     * Walks the statement list of a block.
     * Once a return is seen, the next statement in the same block
     * triggers a SemanticException.
     */
    private void checkBlock(StatementListNode block) {
        // The flag returned for the top-level body is dropped. A body that ends in a return is
        // fine; only statements that follow a terminating one matter.
        checkBlockTerminates(block);
    }

    private boolean checkBlockTerminates(StatementListNode block) {
        boolean terminated = false;

        for (StatementNode stmt : block.statements) {
            // The throw fires on the statement after the terminating one, so only the first
            // unreachable statement of a block is reported.
            if (terminated) {
                // This statement is unreachable
                throw new SemanticException(stmt.token,
                        "Unreachable code \u2014 this statement can never be executed.");
            }

            if (stmt instanceof ReturnNode) {
                terminated = true;
                continue;
            }

            // A conditional ends the block only when both branches end. With no else branch,
            // elseTerminates is false, so for an if whose then-branch returns and that has no
            // else, the next statement stays reachable. Both branches are still walked, so dead
            // code inside them is found.
            if (stmt instanceof ConditionalNode cond) {
                boolean thenTerminates = checkBlockTerminates(cond.thenBlock);
                boolean elseTerminates = cond.elseBlock != null && checkBlockTerminates(cond.elseBlock);
                if (thenTerminates && elseTerminates) {
                    terminated = true;
                }
                continue;
            }

            if (stmt instanceof RandomNode rnd) {
                // An empty option list counts as not terminating. The loop does not stop early, so
                // every option is walked for its own dead code even after one is found that can
                // fall through.
                boolean allTerminate = !rnd.statements.isEmpty();
                for (StatementListNode opt : rnd.statements) {
                    if (!checkBlockTerminates(opt)) allTerminate = false;
                }
                if (allTerminate) terminated = true;
                continue;
            }

            if (stmt instanceof RepeatNode rep) {
                // Can't guarantee repeat runs, so don't mark terminated
                checkBlockTerminates(rep.statements);
            }
        }

        return terminated;
    }
}

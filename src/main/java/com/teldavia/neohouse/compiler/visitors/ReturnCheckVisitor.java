package com.teldavia.neohouse.compiler.visitors;

import com.teldavia.neohouse.compiler.ast.main.MainNode;
import com.teldavia.neohouse.compiler.ast.main.StatementListNode;
import com.teldavia.neohouse.compiler.ast.main.StatementNode;
import com.teldavia.neohouse.compiler.ast.main_statements.TupleFunctionNode;
import com.teldavia.neohouse.compiler.ast.main_statements.TypedFunctionNode;
import com.teldavia.neohouse.compiler.ast.statement.ConditionalNode;
import com.teldavia.neohouse.compiler.ast.statement.RandomNode;
import com.teldavia.neohouse.compiler.ast.statement.ReturnNode;
import com.teldavia.neohouse.exceptions.SemanticException;

/**
 * Enforces the return contract for typed and tuple functions:
 * <ul>
 *   <li>Both kinds must have a guaranteed return value on every
 *       possible execution path ("definite-return analysis").</li>
 * </ul>
 *
 * Without this check, a function like
 *
 * <pre>
 *   fn weird(int x): int {
 *       if (x > 0) { return 1; }
 *       // ← implicit fallthrough, no return
 *   }
 * </pre>
 *
 * could finish without producing a value.
 * <p>
 * This check rejects all such functions at analysis time. The error is given
 * on the enclosing function definition's token.
 */
public class ReturnCheckVisitor extends EmptyVisitor<Void> {

    public Void analyze(MainNode main) {
        main.accept(this);
        return null;
    }

    @Override
    public Void visitTypedFunction(TypedFunctionNode function) {
        if (!allPathsReturn(function.statements)) {
            throw new SemanticException(function.token,
                "Function '" + function.name + "' may fall through without returning a value. " +
                    "Make sure the function will always return a value.");
        }
        return null;
    }

    @Override
    public Void visitTupleFunction(TupleFunctionNode function) {
        if (!allPathsReturn(function.statements)) {
            throw new SemanticException(function.token,
                "Function '" + function.name + "' may fall through without returning a value. " +
                    "Make sure the function will always return a value.");
        }
        return null;
    }

    /** For typed and tuple functions: every execution path through the block must reach an
     * explicit return, otherwise we have "fallthrough".
     */
    private boolean allPathsReturn(StatementListNode block) {
        for (StatementNode stmt : block.statements) {
            if (stmt instanceof StatementListNode list) {
                // A nested list that always returns ends the check for this block, since nothing
                // after it is reached.
                if (allPathsReturn(list)) return true;
            } else if (stmt instanceof ReturnNode) {
                return true;
            }
            else if (stmt instanceof ConditionalNode cond) {
                StatementListNode thenBlock = cond.thenBlock;
                StatementListNode elseBlock = cond.elseBlock;
                // An if without else can skip its body, so it never proves a return by itself.
                if (elseBlock == null) {
                    continue;
                }
                boolean thenReturns = allPathsReturn(thenBlock);
                boolean elseReturns = allPathsReturn(elseBlock);
                // A conditional proves a return only when both of its branches do.
                if (thenReturns && elseReturns) {
                    return true;
                }
            } else if (stmt instanceof RandomNode rnd) {
                // Every option must guarantee return; a weighted choice doesn't change the rule.
                boolean everyOptionReturns = true;
                // An empty random with no options passes this loop and counts as returning.
                for (StatementListNode option : rnd.statements) {
                    if (!allPathsReturn(option)) {
                        everyOptionReturns = false;
                        break;
                    }
                }
                if (everyOptionReturns) {
                    return true;
                }
            }
        }
        // Reached when no statement guarantees a return, including an empty block.
        return false;
    }
}

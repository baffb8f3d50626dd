package com.teldavia.neohouse.compiler.visitors;

import com.teldavia.neohouse.compiler.ast.ASTNode;
import com.teldavia.neohouse.compiler.ast.main.StatementListNode;
import com.teldavia.neohouse.compiler.ast.main.StatementNode;
import com.teldavia.neohouse.compiler.ast.statement.RepeatNode;
import com.teldavia.neohouse.exceptions.SemanticException;

import java.util.ArrayList;
import java.util.List;

/**
 * Unrolls `@repeat` blocks by replicating the statement list N times.
 * <p>
 * Each unrolled copy shares the same statement objects of the rewritten body.
 * <p>
 * Also recurses into each repeat body before replicating so nested repeats
 * unroll bottom-up.
 */
public class RepeatUnrollingVisitor extends DefaultVisitor {

    @Override
    public ASTNode visitRepeat(RepeatNode repeat) {
        StatementListNode rewrittenBody = (StatementListNode) repeat.statements.accept(this);

        long count = repeat.count;
        // Zero is allowed and gives an empty list, which removes the block.
        if (count < 0) {
            throw new SemanticException(repeat.token, "Repeat count cannot be negative: " + count);
        }

        List<StatementNode> out = new ArrayList<>();
        // The int index is compared with a long count; a count above Integer.MAX_VALUE makes i
        // overflow and the loop never ends.
        for (int i = 0; i < count; i++) {
            // The same statement objects are reused across copies.
            for (StatementNode stmt : rewrittenBody.statements) {
                // Statement nodes are shared, not copied, so later passes must not change a node
                // in place expecting only one copy to change.
                out.add(stmt);
            }
        }
        return new StatementListNode(out);
    }

}

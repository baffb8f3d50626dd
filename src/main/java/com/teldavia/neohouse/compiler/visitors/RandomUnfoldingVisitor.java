package com.teldavia.neohouse.compiler.visitors;

import com.teldavia.neohouse.compiler.ast.ASTNode;
import com.teldavia.neohouse.compiler.ast.main.ArgumentListNode;
import com.teldavia.neohouse.compiler.ast.main.MainNode;
import com.teldavia.neohouse.compiler.ast.main.MainStatementNode;
import com.teldavia.neohouse.compiler.ast.main.ParameterListNode;
import com.teldavia.neohouse.compiler.ast.main.StatementListNode;
import com.teldavia.neohouse.compiler.ast.main_statements.VoidFunctionNode;
import com.teldavia.neohouse.compiler.ast.statement.RandomNode;
import com.teldavia.neohouse.compiler.ast.statement.VoidFunctionCallNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Lowers multi-statement {@code @random} options into single-statement ones
 * by hoisting each multi-statement option into its own zero-arg void function
 * and replacing the option with a call to it.
 *
 * The generated functions are named {@code random$N} (N counting up from 0)
 * and are appended to the end of the program's top-level statements.
 */
public class RandomUnfoldingVisitor extends DefaultVisitor {

    /**
     * Helpers are collected during the walk and added only after it finishes.
     */
    private final List<VoidFunctionNode> generated = new ArrayList<>();
    /**
     * The counter lives on the instance, so names stay unique across every random block in one
     * run.
     */
    private int nextId = 0;

    @Override
    public MainNode analyze(MainNode main) {
        // The tree is walked first; helper bodies are not visited again after being hoisted.
        MainNode rewritten = (MainNode) main.accept(this);
        List<MainStatementNode> all = new ArrayList<>(rewritten.statements);
        all.addAll(generated);
        return new MainNode(all);
    }

    @Override
    public ASTNode visitRandom(RandomNode random) {
        List<StatementListNode> newOptions = new ArrayList<>();
        for (StatementListNode arm : random.statements) {
            // The option is lowered first, so a random block nested in it is unfolded too.
            arm = (StatementListNode) arm.accept(this);
            // Options with zero or one statement are already in the target form and are kept as
            // they are.
            if (arm.statements.size() <= 1) {
                newOptions.add(arm);
                continue;
            }
            String fnName = "random$" + nextId++;
            // The body list is copied so the helper does not share the option's list object.
            StatementListNode bodyClone = new StatementListNode(new ArrayList<>(arm.statements));
            VoidFunctionNode helper = new VoidFunctionNode(
                fnName, "", null,
                new ParameterListNode(List.of()),
                bodyClone, false, random.token);
            generated.add(helper);
            VoidFunctionCallNode call = new VoidFunctionCallNode(
                fnName, new ArgumentListNode(List.of()), random.token);
            // Each option becomes exactly one call, so the number and order of options still line
            // up with the weights.
            newOptions.add(new StatementListNode(List.of(call)));
        }
        return new RandomNode(newOptions, random.weights, random.token);
    }

}

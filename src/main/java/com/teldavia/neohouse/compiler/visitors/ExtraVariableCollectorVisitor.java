/*
 * Gathers the distinct names containing '$' from every variable node the inherited walk reaches,
 * kept in first-seen order, and collect returns a new list copy. The set is never cleared, so
 * reusing an instance also returns names from earlier trees.
 */
package com.teldavia.neohouse.compiler.visitors;

import com.teldavia.neohouse.compiler.ast.expr.var.VariableNode;
import com.teldavia.neohouse.compiler.ast.main.MainNode;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ExtraVariableCollectorVisitor extends EmptyVisitor<Void> {

    private final Set<String> names = new LinkedHashSet<>();

    public List<String> collect(MainNode main) {
        main.accept(this);
        return new ArrayList<>(names);
    }

    @Override
    public Void visitVariable(VariableNode variable) {
        // Only names containing '$' are collected. Compiler passes create names such as o$ and
        // o$0.
        if (variable.name.contains("$")) {
            names.add(variable.name);
        }
        return null;
    }
}

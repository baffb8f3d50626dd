/*
 * Rewrites each variable whose (holder, name) pair is a key in nameMap into a new node with the
 * mapped holder and name, keeping type, team name and token; unmapped variables are returned as
 * they are.
 */
package com.teldavia.neohouse.compiler.visitors;

import com.teldavia.neohouse.compiler.ast.ASTNode;
import com.teldavia.neohouse.compiler.ast.expr.var.VariableNode;
import com.teldavia.neohouse.compiler.helpers.HolderAndName;

import java.util.Map;

public class ReplaceVariableNamesVisitor extends DefaultVisitor {

    private final Map<HolderAndName, HolderAndName> nameMap;

    public ReplaceVariableNamesVisitor(Map<HolderAndName, HolderAndName> nameMap) {
        this.nameMap = nameMap;
    }

    @Override
    public ASTNode visitVariable(VariableNode var) {
        HolderAndName key = new HolderAndName(var.holder, var.name);
        if (nameMap.containsKey(key)) {
            HolderAndName newRef = nameMap.get(key);
            VariableNode renamed = new VariableNode(var.type, newRef.holder, newRef.name, var.teamName, var.token);
            // Fallback is not a constructor argument, so it is copied separately or the renamed
            // node would lose it.
            renamed.fallback = var.fallback;
            return renamed;
        }
        return var;
    }

}

/*
 * Rewrites a function body so that it has no value returns. Variables found in the rename map are
 * replaced by renamed copies. Each typed return or tuple return becomes one or more assignments to
 * player-held output variables, named o$ for a typed return or o$0, o$1 and so on for a tuple,
 * followed by a plain void return.
 */
package com.teldavia.neohouse.compiler.visitors;

import com.teldavia.neohouse.compiler.ast.ASTNode;
import com.teldavia.neohouse.compiler.ast.expr.NormalExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.var.VariableNode;
import com.teldavia.neohouse.compiler.ast.main.StatementListNode;
import com.teldavia.neohouse.compiler.ast.main.StatementNode;
import com.teldavia.neohouse.compiler.ast.statement.AssignationNode;
import com.teldavia.neohouse.compiler.ast.statement.TupleReturnNode;
import com.teldavia.neohouse.compiler.ast.statement.TypedReturnNode;
import com.teldavia.neohouse.compiler.ast.statement.VoidReturnNode;
import com.teldavia.neohouse.compiler.enums.AssignmentOperator;
import com.teldavia.neohouse.compiler.enums.Holder;
import com.teldavia.neohouse.compiler.helpers.HolderAndName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FunctionBodyRewriter extends DefaultVisitor {
    private final Map<HolderAndName, String> renameMap;

    FunctionBodyRewriter(Map<HolderAndName, String> renameMap) {
        this.renameMap = renameMap;
    }

    @Override
    public ASTNode visitVariable(VariableNode var) {
        // The lookup key combines the variable's holder with its name.
        HolderAndName key = new HolderAndName(var.holder, var.name);
        if (renameMap.containsKey(key)) {
            String newName = renameMap.get(key);
            // A fresh node is built instead of changing var, so other references to the original
            // node are untouched; fallback is not a constructor argument and is copied separately.
            VariableNode renamed = new VariableNode(var.type, var.holder, newName, var.teamName, var.token);
            renamed.fallback = var.fallback;
            return renamed;
        }
        return var;
    }

    @Override
    public ASTNode visitTypedReturn(TypedReturnNode ret) {
        // The expression is rewritten first so renames apply inside it; example: with x mapped to
        // x$1, 'return x' becomes 'o$ = x$1' followed by a void return. The output variable takes
        // the original expression's type.
        NormalExpressionNode rewrittenExpr = (NormalExpressionNode) ret.expression.accept(this);
        VariableNode outVar = new VariableNode(ret.expression.type, Holder.PLAYER, "o$", null, ret.token);
        AssignationNode assignToO = new AssignationNode(outVar, AssignmentOperator.ASSIGN, rewrittenExpr, ret.token);
        VoidReturnNode voidReturn = new VoidReturnNode(ret.token);
        return new StatementListNode(List.of(assignToO, voidReturn));
    }

    @Override
    public ASTNode visitTupleReturn(TupleReturnNode ret) {
        List<AssignationNode> assigns = new ArrayList<>();
        // The index picks the output name, so the first value goes to o$0 and the second to o$1;
        // an empty tuple yields only the void return.
        for (int i = 0; i < ret.expressions.size(); i++) {
            NormalExpressionNode rewritten = (NormalExpressionNode) ret.expressions.get(i).accept(this);
            VariableNode outVar = new VariableNode(rewritten.type, Holder.PLAYER, "o$" + i, null, ret.token);
            assigns.add(new AssignationNode(outVar, AssignmentOperator.ASSIGN, rewritten, ret.token));
        }
        List<StatementNode> stmts = new ArrayList<>(assigns);
        stmts.add(new VoidReturnNode(ret.token));
        return new StatementListNode(stmts);
    }
}

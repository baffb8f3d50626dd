/*
 * Rewrites every function declaration into a parameterless VoidFunctionNode. Each parameter, keyed
 * by holder and name, is mapped to <base>_p$<i>, and FunctionBodyRewriter applies that map to the
 * body. Typed and tuple functions lose their return types and keep name, description, icon, const
 * flag and token. These are the names FunctionCallLoweringVisitor assigns at each call site, so
 * argument values reach the body through shared variables.
 */
package com.teldavia.neohouse.compiler.visitors;

import com.teldavia.neohouse.compiler.ast.ASTNode;
import com.teldavia.neohouse.compiler.ast.expr.var.VariableNode;
import com.teldavia.neohouse.compiler.ast.main.ParameterListNode;
import com.teldavia.neohouse.compiler.ast.main.StatementListNode;
import com.teldavia.neohouse.compiler.ast.main_statements.TupleFunctionNode;
import com.teldavia.neohouse.compiler.ast.main_statements.TypedFunctionNode;
import com.teldavia.neohouse.compiler.ast.main_statements.VoidFunctionNode;
import com.teldavia.neohouse.compiler.helpers.HolderAndName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FunctionParamLoweringVisitor extends DefaultVisitor {

    /**
     * Same rule as at the call sites: a trailing $ plus digits is removed, so foo$2 and foo share
     * the base foo and the same parameter variables.
     */
    private static String baseName(String name) {
        int idx = name.lastIndexOf('$');
        if (idx > 0) {
            String tail = name.substring(idx + 1);
            if (!tail.isEmpty() && tail.chars().allMatch(Character::isDigit)) {
                return name.substring(0, idx);
            }
        }
        return name;
    }

    @Override
    public ASTNode visitTypedFunction(TypedFunctionNode function) {
        // For a function foo with parameters a and b, a maps to foo_p$0 and b to foo_p$1; the key
        // pairs holder with name, so the rewriter is given both.
        Map<HolderAndName, String> renameMap = new HashMap<>();
        List<VariableNode> params = function.parameters.parameters;
        String base = baseName(function.name);
        for (int i = 0; i < params.size(); i++) {
            VariableNode param = params.get(i);
            renameMap.put(new HolderAndName(param.holder, param.name), base + "_p$" + i);
        }

        StatementListNode rewrittenBody = (StatementListNode) new FunctionBodyRewriter(renameMap)
                .visitStatements(function.statements);

        return new VoidFunctionNode(
                function.name,
                function.description,
                function.icon,
                new ParameterListNode(List.of()),
                rewrittenBody,
                function.isConst,
                function.token
        );
    }

    @Override
    public ASTNode visitTupleFunction(TupleFunctionNode function) {
        // Tuple functions are flattened the same way, and the node built below carries no return
        // types.
        Map<HolderAndName, String> renameMap = new HashMap<>();
        List<VariableNode> params = function.parameters.parameters;
        String base = baseName(function.name);
        for (int i = 0; i < params.size(); i++) {
            VariableNode param = params.get(i);
            renameMap.put(new HolderAndName(param.holder, param.name), base + "_p$" + i);
        }

        StatementListNode rewrittenBody = (StatementListNode) new FunctionBodyRewriter(renameMap)
            .visitStatements(function.statements);

        return new VoidFunctionNode(
            function.name,
            function.description,
            function.icon,
            new ParameterListNode(List.of()),
            rewrittenBody,
            function.isConst,
            function.token
        );
    }

    @Override
    public ASTNode visitVoidFunction(VoidFunctionNode function) {
        // Void functions keep their kind but also drop their parameter list once the body uses the
        // _p$ names.
        Map<HolderAndName, String> renameMap = new HashMap<>();
        List<VariableNode> params = function.parameters.parameters;
        String base = baseName(function.name);
        for (int i = 0; i < params.size(); i++) {
            VariableNode param = params.get(i);
            renameMap.put(new HolderAndName(param.holder, param.name), base + "_p$" + i);
        }

        StatementListNode rewrittenBody = (StatementListNode) new FunctionBodyRewriter(renameMap)
                .visitStatements(function.statements);

        return new VoidFunctionNode(
                function.name,
                function.description,
                function.icon,
                new ParameterListNode(List.of()),
                rewrittenBody,
                function.isConst,
                function.token
        );
    }

}

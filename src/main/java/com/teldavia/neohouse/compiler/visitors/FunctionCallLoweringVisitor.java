/*
 * Rewrites calls to user functions into plain statements. Each argument is evaluated into a
 * per-function parameter variable named <base>_p$<i>, the callee is then called with an empty
 * argument list, and a typed result is read back from o$ (tuple results from o$0, o$1, ...). The
 * constructor indexes every top-level function by kind. Each statement visitor then runs
 * lowerArgument over its expressions, which recurses through binary and unary operators and nested
 * typed calls and returns a call-free expression plus the statements that must run before it. The
 * visitors replace one statement with a StatementListNode of those statements followed by the
 * rewritten statement, and the _p$ names must match those FunctionParamLoweringVisitor gives the
 * callee's own parameters, both derived with the same baseName rule.
 */
package com.teldavia.neohouse.compiler.visitors;

import com.teldavia.neohouse.compiler.ast.ASTNode;
import com.teldavia.neohouse.compiler.ast.expr.BinaryExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.ExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.NormalExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.UnaryExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.call.FunctionCallNode;
import com.teldavia.neohouse.compiler.ast.expr.var.VariableNode;
import com.teldavia.neohouse.compiler.ast.main.ArgumentListNode;
import com.teldavia.neohouse.compiler.ast.main.MainNode;
import com.teldavia.neohouse.compiler.ast.main.MainStatementNode;
import com.teldavia.neohouse.compiler.ast.main.StatementListNode;
import com.teldavia.neohouse.compiler.ast.main.StatementNode;
import com.teldavia.neohouse.compiler.ast.main_statements.TupleFunctionNode;
import com.teldavia.neohouse.compiler.ast.main_statements.TypedFunctionNode;
import com.teldavia.neohouse.compiler.ast.main_statements.VoidFunctionNode;
import com.teldavia.neohouse.compiler.ast.statement.ActionCallNode;
import com.teldavia.neohouse.compiler.ast.statement.AssignationNode;
import com.teldavia.neohouse.compiler.ast.statement.GlobalFunctionCallNode;
import com.teldavia.neohouse.compiler.ast.statement.TupleDestructureNode;
import com.teldavia.neohouse.compiler.ast.statement.TypedReturnNode;
import com.teldavia.neohouse.compiler.ast.statement.VoidFunctionCallNode;
import com.teldavia.neohouse.compiler.enums.AssignmentOperator;
import com.teldavia.neohouse.compiler.enums.Holder;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.exceptions.SemanticException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State is the three name-to-definition tables, filled once by the constructor and read by every
 * visitor, plus callDepth, which lowerArgument raises and lowers around each nested argument list.
 */
public class FunctionCallLoweringVisitor extends DefaultVisitor {

    /**
     * Lookup tables keyed by function name; visitVoidFunctionCall tries voidFunctions first, then
     * typedFunctions, then tupleFunctions.
     */
    private final Map<String, VoidFunctionNode> voidFunctions = new HashMap<>();
    private final Map<String, TypedFunctionNode> typedFunctions = new HashMap<>();
    private final Map<String, TupleFunctionNode> tupleFunctions = new HashMap<>();

    /**
     * Only the top-level statements of main are scanned, so the tables hold just top-level
     * functions; other kinds of top-level statement are ignored.
     */
    public FunctionCallLoweringVisitor(MainNode main) {
        for (MainStatementNode top : main.statements) {
            if (top instanceof TypedFunctionNode tf) {
                String name = tf.name;
                // Checks run in declaration order, so the later of two clashing declarations is
                // the one reported; a typed name is compared with typed and void names seen so
                // far.
                if (typedFunctions.containsKey(name) || voidFunctions.containsKey(name)) {
                    throw new SemanticException(tf.token, "Duplicate function name '" + name + "'");
                }
                typedFunctions.put(name, tf);
            } else if (top instanceof TupleFunctionNode tupleFn) {
                String name = tupleFn.name;
                // A tuple name is compared with tuple and void names seen so far.
                if (tupleFunctions.containsKey(name) || voidFunctions.containsKey(name)) {
                    throw new SemanticException(tupleFn.token, "Duplicate function name '" + name + "'");
                }
                tupleFunctions.put(name, tupleFn);
            } else if (top instanceof VoidFunctionNode vf) {
                String name = vf.name;
                // A void name is compared with typed and void names seen so far.
                if (typedFunctions.containsKey(name) || voidFunctions.containsKey(name)) {
                    throw new SemanticException(vf.token, "Duplicate function name '" + name + "'");
                }
                voidFunctions.put(name, vf);
            }
        }
    }

    // Inline typed function nodes into void calls
    private record ArgLowerResult(NormalExpressionNode simple, List<StatementNode> stmts) {}

    /** Nesting depth of the typed call whose arguments are being lowered; it names result copies. */
    private int callDepth = 0;

    /**
     * A call in the next argument overwrites o$, so an earlier argument still read from o$ is
     * first copied into a variable of its own, named from the call depth and its position.
     */
    private void keepEarlierResult(List<NormalExpressionNode> args, ArgLowerResult next, List<StatementNode> stmts, Token token) {
        // The loop runs only when the next argument emitted statements, that is, contains a typed
        // call. Example in visitActionCall with act(g(1), h(2)): after the first argument newArgs
        // is [o$]; lowering h(2) yields statements, so o$ is copied to a$0_0, newArgs becomes
        // [a$0_0], and after h's statements it becomes [a$0_0, o$].
        for (int i = 0; i < args.size() && !next.stmts.isEmpty(); i++) {
            // Only an argument that is itself the variable o$ is matched here.
            if (args.get(i) instanceof VariableNode v && v.name.equals("o$")) {
                // The name joins callDepth and the argument position, so copies made at different
                // nesting levels, such as a$1_0 for an outer call's first argument and a$2_0 for a
                // call inside it, use distinct variables; like o$, the copy is held by PLAYER.
                VariableNode copy = new VariableNode(v.type, Holder.PLAYER, "a$" + callDepth + "_" + i, null, token);
                // The copy goes into stmts before the caller appends next.stmts, so it runs before
                // the next call overwrites o$.
                stmts.add(new AssignationNode(copy, AssignmentOperator.ASSIGN, v, token));
                args.set(i, copy);
            }
        }
    }

    /**
     * Drops a trailing $ followed by one or more digits: foo$2 gives foo, while foo$, foo$x and $3
     * come back unchanged because the tail is empty or not all digits, or the $ is at index 0.
     * Names that differ only by such a suffix therefore share the same _p$ variables.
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

    /**
     * Returns a call-free expression together with the statements that must run, in order, before
     * it; an expression with no typed call comes back as is with an empty list, and it must then
     * already be a NormalExpressionNode for the final cast to succeed.
     */
    private ArgLowerResult lowerArgument(ExpressionNode expr) {
        if (expr instanceof FunctionCallNode tfc) {
            // Convert to assignations and void function calls
            TypedFunctionNode def = typedFunctions.get(tfc.functionName);
            // Only typed functions are looked up inside an expression, so a void or tuple name
            // fails here as undefined.
            if (def == null) {
                throw new SemanticException(tfc.token, "Undefined typed function '" + tfc.functionName + "'");
            }

            List<VariableNode> params = def.parameters.parameters;
            // Arity is checked against the declaration before any argument is lowered.
            if (tfc.arguments.expressions.size() != params.size()) {
                throw new SemanticException(tfc.token,
                    "Function " + tfc.functionName + " expects " + params.size() + " arguments but got " + tfc.arguments.expressions.size());
            }
            List<StatementNode> stmts = new ArrayList<>();

            // 1. Lower any nested typed calls inside each argument
            List<NormalExpressionNode> realArgs = new ArrayList<>();
            // callDepth is raised only while this call's own arguments are lowered, so copies made
            // for them are named one level deeper than the enclosing context.
            callDepth++;
            for (int i = 0; i < tfc.arguments.expressions.size(); i++) {
                ExpressionNode rawArg = tfc.arguments.expressions.get(i);
                ArgLowerResult sub = lowerArgument(rawArg); // recursive!
                // Arguments are assigned to parameters only after all of them are lowered, so a
                // result still held in o$ by an earlier argument must be saved before this
                // argument's call runs.
                keepEarlierResult(realArgs, sub, stmts, tfc.token);
                stmts.addAll(sub.stmts);
                realArgs.add(sub.simple);
            }
            callDepth--;

            // 2. Assign lowered arguments to synthesized parameter vars
            for (int i = 0; i < realArgs.size(); i++) {
                // Deferring these assignments until every nested call has run stops a nested call
                // to the same function from overwriting them: for f(2, f(1)) the statements are
                // f_p$0 = 1, call f, then f_p$0 = 2, f_p$1 = o$, call f.
                NormalExpressionNode argExpr = realArgs.get(i);
                VariableNode param = params.get(i);
                // For a function named foo$1 the first argument is assigned to foo_p$0.
                String newName = baseName(tfc.functionName) + "_p$" + i;
                // Type, holder and team name come from the declared parameter; only the name is
                // replaced by the shared _p$ name.
                VariableNode target = new VariableNode(param.type, param.holder, newName, param.teamName, tfc.token);
                stmts.add(new AssignationNode(target, AssignmentOperator.ASSIGN, argExpr, tfc.token));
            }

            // 3. Void call of the function
            stmts.add(new VoidFunctionCallNode(tfc.functionName, new ArgumentListNode(List.of()), tfc.token));

            // 4. Return value variable
            VariableNode resultVar = new VariableNode(def.returnType, Holder.PLAYER, "o$", null, tfc.token);
            // The value is read from o$, typed with the function's return type and held by PLAYER;
            // any later typed call overwrites o$, which is why keepEarlierResult exists.
            return new ArgLowerResult(resultVar, stmts);

        } else if (expr instanceof BinaryExpressionNode bin) {
            // The left operand's statements are placed before the right's, so calls run in
            // left-to-right order.
            ArgLowerResult leftR = lowerArgument(bin.left);
            ArgLowerResult rightR = lowerArgument(bin.right);
            List<StatementNode> stmts = new ArrayList<>();
            stmts.addAll(leftR.stmts);
            stmts.addAll(rightR.stmts);
            return new ArgLowerResult(
                    new BinaryExpressionNode(leftR.simple, rightR.simple, bin.operator, bin.type, bin.token),
                    stmts);
        } else if (expr instanceof UnaryExpressionNode un) {
            // The operator and type are kept and the lowered operand is wrapped again.
            ArgLowerResult inner = lowerArgument(un.operand);
            return new ArgLowerResult(
                    new UnaryExpressionNode(un.operator, inner.simple, un.type, un.token), inner.stmts);
        }
        // Anything that's already normal
        return new ArgLowerResult((NormalExpressionNode) expr, List.of());
    }

    // Inline embedded typed function calls
    @Override
    public ASTNode visitActionCall(ActionCallNode call) {
        // Arguments are lowered left to right and their statements hoisted ahead of the action
        // call, which then receives only call-free expressions.
        List<StatementNode> stmts = new ArrayList<>();
        List<NormalExpressionNode> newArgs = new ArrayList<>();

        for (NormalExpressionNode arg : call.arguments.expressions) {
            ArgLowerResult lowered = lowerArgument(arg);
            // Every argument stays pending until the action call, so an earlier o$ result is saved
            // before a later argument's call can overwrite it.
            keepEarlierResult(newArgs, lowered, stmts, call.token);
            stmts.addAll(lowered.stmts);
            newArgs.add(lowered.simple);
        }

        stmts.add(new ActionCallNode(call.name, new ArgumentListNode(newArgs), call.token));
        return new StatementListNode(stmts);
    }

    @Override
    public ASTNode visitVoidFunctionCall(VoidFunctionCallNode call) {
        // A void name wins; otherwise the statement is a typed or tuple function used for its
        // effect, and its result is discarded.
        VoidFunctionNode def = voidFunctions.get(call.functionName);
        if (def == null) {
            TypedFunctionNode typedDef = typedFunctions.get(call.functionName);
            if (typedDef != null) {
                return lowerTypedCallAsVoid(call, typedDef);
            }
            TupleFunctionNode tupleDef = tupleFunctions.get(call.functionName);
            if (tupleDef != null) {
                return lowerTupleCallAsVoid(call, tupleDef);
            }
            throw new SemanticException(call.token, "Undefined function '" + call.functionName + "'");
        }

        List<NormalExpressionNode> rawArgs = call.arguments.expressions;
        List<VariableNode> params = def.parameters.parameters;

        if (rawArgs.size() != params.size()) {
            throw new SemanticException(call.token,
                "Function " + call.functionName + " expects " + params.size() + " arguments but got " + rawArgs.size()
            );
        }

        List<StatementNode> stmts = new ArrayList<>();

        // Lower each argument (including nested typed calls), then assign to param _p$i vars
        for (int i = 0; i < rawArgs.size(); i++) {
            // Each argument is assigned to its parameter straight after its own statements, so its
            // o$ result is consumed before the next argument's call and no copy through
            // keepEarlierResult is needed.
            ArgLowerResult lowered = lowerArgument(rawArgs.get(i));
            stmts.addAll(lowered.stmts);
            VariableNode param = params.get(i);
            String newName = baseName(call.functionName) + "_p$" + i;
            VariableNode target = new VariableNode(param.type, param.holder, newName, param.teamName, call.token);
            stmts.add(new AssignationNode(target, AssignmentOperator.ASSIGN, lowered.simple, call.token));
        }

        // Void call
        stmts.add(new VoidFunctionCallNode(call.functionName, new ArgumentListNode(List.of()), call.token));
        return new StatementListNode(stmts);
    }

    /**
     * A tuple function called as a statement: arguments reach its _p$ variables and the call is
     * emitted, but no o$ values are read back.
     */
    private ASTNode lowerTupleCallAsVoid(VoidFunctionCallNode call, TupleFunctionNode def) {
        List<NormalExpressionNode> rawArgs = call.arguments.expressions;
        List<VariableNode> params = def.parameters.parameters;

        if (rawArgs.size() != params.size()) {
            throw new SemanticException(call.token,
                "Function " + call.functionName + " expects " + params.size() + " arguments but got " + rawArgs.size());
        }

        List<StatementNode> stmts = new ArrayList<>();

        for (int i = 0; i < rawArgs.size(); i++) {
            ArgLowerResult lowered = lowerArgument(rawArgs.get(i));
            stmts.addAll(lowered.stmts);
            VariableNode param = params.get(i);
            String newName = baseName(call.functionName) + "_p$" + i;
            VariableNode target = new VariableNode(param.type, param.holder, newName, param.teamName, call.token);
            stmts.add(new AssignationNode(target, AssignmentOperator.ASSIGN, lowered.simple, call.token));
        }

        stmts.add(new VoidFunctionCallNode(call.functionName, new ArgumentListNode(List.of()), call.token));
        return new StatementListNode(stmts);
    }

    /**
     * A typed function whose call stands alone as a statement is lowered the same way; the value
     * left in o$ is not read.
     */
    private ASTNode lowerTypedCallAsVoid(VoidFunctionCallNode call, TypedFunctionNode def) {
        List<NormalExpressionNode> rawArgs = call.arguments.expressions;
        List<VariableNode> params = def.parameters.parameters;

        if (rawArgs.size() != params.size()) {
            throw new SemanticException(call.token,
                "Function " + call.functionName + " expects " + params.size() + " arguments but got " + rawArgs.size());
        }

        List<StatementNode> stmts = new ArrayList<>();

        for (int i = 0; i < rawArgs.size(); i++) {
            ArgLowerResult lowered = lowerArgument(rawArgs.get(i));
            stmts.addAll(lowered.stmts);
            VariableNode param = params.get(i);
            String newName = baseName(call.functionName) + "_p$" + i;
            VariableNode target = new VariableNode(param.type, param.holder, newName, param.teamName, call.token);
            stmts.add(new AssignationNode(target, AssignmentOperator.ASSIGN, lowered.simple, call.token));
        }

        stmts.add(new VoidFunctionCallNode(call.functionName, new ArgumentListNode(List.of()), call.token));
        return new StatementListNode(stmts);
    }

    @Override
    public ASTNode visitTupleDestructure(TupleDestructureNode node) {
        // Here the name must be a tuple function; the typed and void tables are not consulted.
        TupleFunctionNode def = tupleFunctions.get(node.functionName);
        if (def == null) {
            throw new SemanticException(node.token, "Undefined tuple function '" + node.functionName + "'");
        }
        List<VariableNode> params = def.parameters.parameters;
        List<StatementNode> stmts = new ArrayList<>();

        // a) Lower each argument (handles nested typed calls)
        List<NormalExpressionNode> realArgs = new ArrayList<>();
        for (ExpressionNode rawArg : node.arguments.expressions) {
            ArgLowerResult sub = lowerArgument(rawArg);
            // All arguments are lowered before any is assigned, so earlier o$ results are saved as
            // in lowerArgument; callDepth is not raised here, so copies are named a$<current
            // depth>_<i>.
            keepEarlierResult(realArgs, sub, stmts, node.token);
            stmts.addAll(sub.stmts);
            realArgs.add(sub.simple);
        }

        // The count is checked after lowering, so an error inside an argument is reported before
        // an arity mismatch.
        if (realArgs.size() != params.size()) {
            throw new SemanticException(node.token,
                "Function '" + node.functionName + "' expects " + params.size() + " arguments but got " + realArgs.size());
        }

        // b) Assign lowered arguments to parameter variables
        for (int i = 0; i < realArgs.size(); i++) {
            VariableNode param = params.get(i);
            String newName = baseName(node.functionName) + "_p$" + i;
            VariableNode target = new VariableNode(param.type, param.holder, newName, param.teamName, node.token);
            stmts.add(new AssignationNode(target, AssignmentOperator.ASSIGN, realArgs.get(i), node.token));
        }

        // c) Call the function
        stmts.add(new VoidFunctionCallNode(node.functionName, new ArgumentListNode(List.of()), node.token));

        // d) Copy return values to targets
        for (int i = 0; i < node.targets.size(); i++) {
            // Target i receives o$i, typed by the i-th declared return type; with two targets the
            // list ends with target0 op o$0 and target1 op o$1.
            VariableNode outVar = new VariableNode(def.returnTypes.get(i), Holder.PLAYER, "o$" + i, null, node.token);
            // The destructure's own operator is applied to every target, so a compound operator
            // combines each target with its o$ value.
            stmts.add(new AssignationNode(node.targets.get(i), node.operator, outVar, node.token));
        }

        return new StatementListNode(stmts);
    }

    @Override
    public ASTNode visitGlobalFunctionCall(GlobalFunctionCallNode call) {
        // A global call accepts only void functions; typed and tuple names fail here as undefined.
        VoidFunctionNode def = voidFunctions.get(call.functionName);
        if (def == null) {
            throw new SemanticException(call.token, "Undefined void function '" + call.functionName + "'");
        }

        List<NormalExpressionNode> rawArgs = call.arguments.expressions;
        List<VariableNode> params = def.parameters.parameters;

        if (rawArgs.size() != params.size()) {
            throw new SemanticException(call.token,
                "Function " + call.functionName + " expects " + params.size() + " arguments but got " + rawArgs.size()
            );
        }

        List<StatementNode> stmts = new ArrayList<>();

        // Lower each argument (including nested typed calls), then assign to param _p$i vars
        for (int i = 0; i < rawArgs.size(); i++) {
            // As in visitVoidFunctionCall, each argument is assigned right after its statements;
            // only the final node differs, staying a GlobalFunctionCallNode with an empty argument
            // list.
            ArgLowerResult lowered = lowerArgument(rawArgs.get(i));
            stmts.addAll(lowered.stmts);
            VariableNode param = params.get(i);
            String newName = baseName(call.functionName) + "_p$" + i;
            VariableNode target = new VariableNode(param.type, param.holder, newName, param.teamName, call.token);
            stmts.add(new AssignationNode(target, AssignmentOperator.ASSIGN, lowered.simple, call.token));
        }

        // Global void call
        stmts.add(new GlobalFunctionCallNode(call.functionName, new ArgumentListNode(List.of()), call.token));
        return new StatementListNode(stmts);
    }

    // Inline embedded typed function calls
    @Override
    public ASTNode visitAssignation(AssignationNode node) {
        // Target and operator are kept; only the value is lowered, with its typed calls hoisted
        // before the assignment.
        ArgLowerResult lowered = lowerArgument(node.value);
        List<StatementNode> stmts = new ArrayList<>(lowered.stmts);
        stmts.add(new AssignationNode(node.variable, node.operator, lowered.simple, node.token));
        return new StatementListNode(stmts);
    }

    @Override
    public ASTNode visitTypedReturn(TypedReturnNode returnNode) {
        // The return expression is lowered the same way, so the value returned is call-free.
        ArgLowerResult lowered = lowerArgument(returnNode.expression);
        List<StatementNode> stmts = new ArrayList<>(lowered.stmts);
        stmts.add(new TypedReturnNode(lowered.simple, returnNode.token));
        return new StatementListNode(stmts);
    }

}

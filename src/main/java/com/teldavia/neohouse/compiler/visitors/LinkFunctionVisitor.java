package com.teldavia.neohouse.compiler.visitors;

import com.teldavia.neohouse.compiler.ast.ASTNode;
import com.teldavia.neohouse.compiler.ast.expr.call.FunctionCallNode;
import com.teldavia.neohouse.compiler.ast.expr.var.VariableNode;
import com.teldavia.neohouse.compiler.ast.main.ArgumentListNode;
import com.teldavia.neohouse.compiler.ast.main.MainNode;
import com.teldavia.neohouse.compiler.ast.main.MainStatementNode;
import com.teldavia.neohouse.compiler.ast.main_statements.TupleFunctionNode;
import com.teldavia.neohouse.compiler.ast.main_statements.TypedFunctionNode;
import com.teldavia.neohouse.compiler.ast.main_statements.VoidFunctionNode;
import com.teldavia.neohouse.compiler.ast.statement.GlobalFunctionCallNode;
import com.teldavia.neohouse.compiler.ast.statement.TupleDestructureNode;
import com.teldavia.neohouse.compiler.ast.statement.VoidFunctionCallNode;
import com.teldavia.neohouse.compiler.enums.VariableType;
import com.teldavia.neohouse.exceptions.SemanticException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects every user-declared function in the program, then checks and
 * rewrites every call site against those declarations.
 *
 * <h2>Function kinds</h2>
 * <ul>
 *   <li><b>Typed</b> — produces a single value, callable as an expression.</li>
 *   <li><b>Void</b> — a subroutine without a return value.</li>
 *   <li><b>Tuple</b> — produces multiple values, used through the
 *       multi-target destructuring form.</li>
 * </ul>
 *
 * <h2>What this visitor enforces</h2>
 * <ul>
 *   <li>Function names are unique across all three kinds.</li>
 *   <li>Expression calls must resolve to a {@link TypedFunctionNode}; the
 *       rewritten call carries that function's return type.</li>
 *   <li>Bare calls must resolve to a function of any of the three kinds.</li>
 *   <li>Global function calls must resolve to a {@link VoidFunctionNode}.</li>
 *   <li>Multi-target destructuring requires a {@link TupleFunctionNode} of
 *       matching arity; target types are filled in from its return types.</li>
 * </ul>
 */
public class LinkFunctionVisitor extends DefaultVisitor {

    /**
     * One map per function kind; the constructor keeps the three key sets disjoint, so a name
     * resolves to at most one kind.
     */
    private final Map<String, TypedFunctionNode> typedDefs  = new HashMap<>();
    private final Map<String, VoidFunctionNode>  voidDefs   = new HashMap<>();
    private final Map<String, TupleFunctionNode> tupleDefs  = new HashMap<>();

    @Override
    public MainNode analyze(MainNode main) {
        return (MainNode) main.accept(this);
    }

    /**
     * Declarations are indexed before any call is visited, so a call may refer to a function
     * declared later in the program.
     */
    public LinkFunctionVisitor(MainNode main) {
        // Gather all function declarations & enforce global name uniqueness across all three function kinds.
        for (var top : main.statements) {
            if (top instanceof TypedFunctionNode tf) {
                String name = tf.name;
                // A name already taken by any kind is rejected, not just by the same kind; the
                // error points at the second declaration.
                if (typedDefs.containsKey(name) || voidDefs.containsKey(name) || tupleDefs.containsKey(name)) {
                    throw new SemanticException(tf.token, "Duplicate function name '" + name + "'");
                }
                typedDefs.put(name, tf);
            } else if (top instanceof TupleFunctionNode tupleFn) {
                String name = tupleFn.name;
                if (typedDefs.containsKey(name) || voidDefs.containsKey(name) || tupleDefs.containsKey(name)) {
                    throw new SemanticException(tupleFn.token, "Duplicate function name '" + name + "'");
                }
                tupleDefs.put(name, tupleFn);
            } else if (top instanceof VoidFunctionNode vf) {
                String name = vf.name;
                if (typedDefs.containsKey(name) || voidDefs.containsKey(name) || tupleDefs.containsKey(name)) {
                    throw new SemanticException(vf.token, "Duplicate function name '" + name + "'");
                }
                voidDefs.put(name, vf);
            }
        }
    }

    @Override
    public ASTNode visitFunctionCall(FunctionCallNode call) {
        String fname = call.functionName;
        // Only typed functions can appear in expression position, since a void or tuple function
        // yields no single value.
        TypedFunctionNode def = typedDefs.get(fname);
        if (def == null) {
            throw new SemanticException(call.token, "Undefined typed function '" + fname + "'");
        }
        // Arguments are visited so nested calls inside them are linked too.
        ArgumentListNode newArgs = (ArgumentListNode) call.arguments.accept(this);
        VariableType retType = def.returnType;
        // The call is rebuilt with the return type copied from the declaration, so later passes
        // can read the call's type.
        return new FunctionCallNode(fname, newArgs, retType, call.token);
    }

    @Override
    public ASTNode visitVoidFunctionCall(VoidFunctionCallNode call) {
        // A bare call may target a void, typed or tuple function; only unknown names are rejected.
        String fname = call.functionName;
        // Arguments are visited before the name is checked, so an error inside an argument is
        // reported first.
        ArgumentListNode newArgs = (ArgumentListNode) call.arguments.accept(this);
        if (!voidDefs.containsKey(fname) && !typedDefs.containsKey(fname) && !tupleDefs.containsKey(fname)) {
            throw new SemanticException(call.token, "Undefined function '" + fname + "'");
        }
        return new VoidFunctionCallNode(fname, newArgs, call.token);
    }

    @Override
    public ASTNode visitTupleDestructure(TupleDestructureNode node) {
        TupleFunctionNode def = tupleDefs.get(node.functionName);
        if (def == null) {
            throw new SemanticException(node.token, "Undefined tuple function '" + node.functionName + "'");
        }
        // Arity is checked before arguments are visited; for example, three targets against a
        // two-value function fail here.
        if (node.targets.size() != def.returnTypes.size()) {
            throw new SemanticException(node.token, "Tuple function '" + node.functionName + "' returns " + def.returnTypes.size() +
                " values but " + node.targets.size() + " targets given");
        }
        ArgumentListNode newArgs = (ArgumentListNode) node.arguments.accept(this);

        // Fill in the types of the targets based on the function's return types, and ensure they match
        List<VariableNode> typedTargets = new ArrayList<>();
        for (int i = 0; i < node.targets.size(); i++) {
            VariableNode t = node.targets.get(i);
            VariableType expectedType = def.returnTypes.get(i);
            // A target with no declared type takes the function's type; a declared one must match
            // it exactly.
            if (t.type != null && t.type != expectedType) {
                throw new SemanticException(t.token, "Target type mismatch at position " + i
                    + ": declared as " + t.type + " but function returns " + expectedType);
            }
            // A new node is built rather than setting the type in place, so the input target is
            // left unchanged.
            typedTargets.add(new VariableNode(expectedType, t.holder, t.name, t.teamName, t.token));
        }
        return new TupleDestructureNode(typedTargets, node.operator, node.functionName, newArgs, node.token);
    }

    @Override
    public ASTNode visitGlobalFunctionCall(GlobalFunctionCallNode call) {
        String fname = call.functionName;
        // Only void functions may be called globally; a typed or tuple name fails as undefined
        // here.
        VoidFunctionNode def = voidDefs.get(fname);
        if (def == null) {
            throw new SemanticException(call.token, "Undefined global function '" + fname + "'");
        }
        ArgumentListNode newArgs = (ArgumentListNode) call.arguments.accept(this);
        return new GlobalFunctionCallNode(fname, newArgs, call.token);
    }

}

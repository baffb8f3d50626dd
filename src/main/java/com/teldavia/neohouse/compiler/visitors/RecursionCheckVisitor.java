package com.teldavia.neohouse.compiler.visitors;

import com.teldavia.neohouse.compiler.ast.expr.call.FunctionCallNode;
import com.teldavia.neohouse.compiler.ast.main.MainNode;
import com.teldavia.neohouse.compiler.ast.main.MainStatementNode;
import com.teldavia.neohouse.compiler.ast.main_statements.TupleFunctionNode;
import com.teldavia.neohouse.compiler.ast.main_statements.TypedFunctionNode;
import com.teldavia.neohouse.compiler.ast.main_statements.VoidFunctionNode;
import com.teldavia.neohouse.compiler.ast.statement.GlobalFunctionCallNode;
import com.teldavia.neohouse.compiler.ast.statement.TupleDestructureNode;
import com.teldavia.neohouse.compiler.ast.statement.VoidFunctionCallNode;
import com.teldavia.neohouse.compiler.diagnostics.CompileWarning;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.config.RecursionMode;
import com.teldavia.neohouse.exceptions.SemanticException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Detects recursive function calls (direct or mutual) and either errors out
 * (default), emits a warning, or skips the check, depending on the configured
 * {@link RecursionMode}.
 *
 * Approach: walk main to collect every void/typed/tuple function
 * and its call edges, then run a DFS over the resulting call graph.
 */
public class RecursionCheckVisitor {

    private final RecursionMode mode;
    private final List<CompileWarning> warnings;

    /** Each already reported cycle, as a set of function names.
     *  Used to dedupe warnings so a cycle is surfaced only once. */
    private final Set<Set<String>> warnedCycles = new HashSet<>();

    /** No-warnings constructor — defaults to ERROR. */
    public RecursionCheckVisitor() {
        // A fresh list is given, so warnings from this constructor are never seen by the caller.
        this(RecursionMode.ERROR, new ArrayList<>());
    }

    public RecursionCheckVisitor(RecursionMode mode, List<CompileWarning> warnings) {
        this.mode = mode;
        this.warnings = warnings;
    }

    public void analyze(MainNode main) {
        // OFF returns before the graph is built, so no cost and no diagnostics.
        if (mode == RecursionMode.OFF) return;

        Map<String, Set<String>> callGraph = new HashMap<>();
        Map<String, VoidFunctionNode> voidDefs = new HashMap<>();
        Map<String, TypedFunctionNode> typedDefs = new HashMap<>();
        Map<String, TupleFunctionNode> tupleDefs = new HashMap<>();

        // Pass 1: index declarations.
        for (MainStatementNode stmt : main.statements) {
            if (stmt instanceof VoidFunctionNode vf) {
                // Names are assumed unique across kinds; if one repeats, a later entry replaces
                // the earlier one in callGraph.
                voidDefs.put(vf.name, vf);
            } else if (stmt instanceof TypedFunctionNode tf) {
                typedDefs.put(tf.name, tf);
            } else if (stmt instanceof TupleFunctionNode tupleFn) {
                tupleDefs.put(tupleFn.name, tupleFn);
            }
        }

        // Pass 2: collect call edges from each function body.
        for (VoidFunctionNode vf : voidDefs.values()) {
            Set<String> callees = new HashSet<>();
            // Only bodies are scanned; top-level code outside functions adds no edges.
            new CallCollector(callees).visitStatements(vf.statements);
            callGraph.put(vf.name, callees);
        }
        for (TypedFunctionNode tf : typedDefs.values()) {
            Set<String> callees = new HashSet<>();
            new CallCollector(callees).visitStatements(tf.statements);
            callGraph.put(tf.name, callees);
        }
        for (TupleFunctionNode tf : tupleDefs.values()) {
            Set<String> callees = new HashSet<>();
            new CallCollector(callees).visitStatements(tf.statements);
            callGraph.put(tf.name, callees);
        }

        // Pass 3: DFS-based cycle detection.
        Set<String> allNames = callGraph.keySet();
        Set<String> visited = new HashSet<>();
        // visited is shared by every start, so each function is expanded at most once overall.
        for (String start : allNames) {
            if (!visited.contains(start)) {
                LinkedHashSet<String> path = new LinkedHashSet<>();
                dfs(start, callGraph, path, visited,
                    voidDefs, typedDefs, tupleDefs);
            }
        }
    }

    private void dfs(String node, Map<String, Set<String>> callGraph, LinkedHashSet<String> path,
                     Set<String> visited,
                     Map<String, VoidFunctionNode> voidDefs, Map<String, TypedFunctionNode> typedDefs,
                     Map<String, TupleFunctionNode> tupleDefs) {
        // A node already on the current path is a back edge. For path [a, b, c] reaching b again,
        // the cycle shown is b → c → b.
        if (path.contains(node)) {
            // Cycle found via back-edge.
            List<String> pathList = new ArrayList<>(path);
            int cycleStart = pathList.indexOf(node);
            List<String> cycle = pathList.subList(cycleStart, pathList.size());
            String msg = "Recursive call: " + String.join(" → ", cycle) + " → " + node;

            // The token is that of the function closing the cycle; it stays null if the name has
            // no definition.
            Token token = null;
            if (voidDefs.containsKey(node)) token = voidDefs.get(node).token;
            else if (typedDefs.containsKey(node)) token = typedDefs.get(node).token;
            else if (tupleDefs.containsKey(node)) token = tupleDefs.get(node).token;

            if (mode == RecursionMode.WARN) {
                // Dedupe: surface each cycle once.
                if (warnedCycles.add(new HashSet<>(cycle))) {
                    warnings.add(new CompileWarning(token, msg));
                }
                // In WARN mode the search goes on after a cycle, so other cycles can also be
                // reported.
                return;
            }
            throw new SemanticException(token, msg);
        }
        // Checked after the path test, so an edge into a finished function is not taken as a
        // cycle.
        if (visited.contains(node)) return;
        path.add(node);
        Set<String> callees = callGraph.getOrDefault(node, Collections.emptySet());
        for (String callee : callees) {
            // Only follow edges into user-declared functions; other calls
            // are not in callGraph and can't form cycles back to user code.
            if (callGraph.containsKey(callee)) {
                dfs(callee, callGraph, path, visited,
                    voidDefs, typedDefs, tupleDefs);
            }
        }
        path.remove(node);
        // Marked visited only after every callee is explored and the node has left the path.
        visited.add(node);
    }

    /** Walks a function body and records the name of every function call it reaches,
     *  including calls nested in call arguments. */
    private static class CallCollector extends EmptyVisitor<Void> {
        private final Set<String> callees;

        CallCollector(Set<String> callees) {
            this.callees = callees;
        }

        @Override
        public Void visitVoidFunctionCall(VoidFunctionCallNode node) {
            callees.add(node.functionName);
            // Arguments are walked too, so a call nested in an argument still counts as an edge.
            node.arguments.accept(this);
            return null;
        }

        @Override
        public Void visitGlobalFunctionCall(GlobalFunctionCallNode node) {
            callees.add(node.functionName);
            node.arguments.accept(this);
            return null;
        }

        @Override
        public Void visitFunctionCall(FunctionCallNode node) {
            callees.add(node.functionName);
            node.arguments.accept(this);
            return null;
        }

        @Override
        public Void visitTupleDestructure(TupleDestructureNode node) {
            callees.add(node.functionName);
            node.arguments.accept(this);
            return null;
        }

        @Override
        public Void visitVoidFunction(VoidFunctionNode function) {
            // Don't descend into function definitions; each body is collected separately.
            return null;
        }

        @Override
        public Void visitTypedFunction(TypedFunctionNode function) {
            return null;
        }

        @Override
        public Void visitTupleFunction(TupleFunctionNode function) {
            return null;
        }
    }
}

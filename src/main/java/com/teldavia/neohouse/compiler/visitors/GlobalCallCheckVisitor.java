/*
 * Validates where global calls may appear and reports each violation through report according to
 * the configured mode. analyze first gathers every name used in a global call across the whole
 * program. It then walks the bodies of the top-level void functions in that set, then the bodies
 * of all top-level loops, with a fresh checker visitor for each body.
 */
package com.teldavia.neohouse.compiler.visitors;

import com.teldavia.neohouse.compiler.ast.main.MainNode;
import com.teldavia.neohouse.compiler.ast.main.MainStatementNode;
import com.teldavia.neohouse.compiler.ast.main_statements.LoopNode;
import com.teldavia.neohouse.compiler.ast.main_statements.TupleFunctionNode;
import com.teldavia.neohouse.compiler.ast.main_statements.TypedFunctionNode;
import com.teldavia.neohouse.compiler.ast.main_statements.VoidFunctionNode;
import com.teldavia.neohouse.compiler.ast.statement.GlobalFunctionCallNode;
import com.teldavia.neohouse.compiler.diagnostics.CompileWarning;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.config.GlobalCallMode;
import com.teldavia.neohouse.exceptions.SemanticException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Checks the use of {@code global f()} calls. Violations are added as warnings in
 * {@link GlobalCallMode#WARN} mode, thrown as a {@link SemanticException} otherwise;
 * nothing is checked in {@link GlobalCallMode#OFF} mode.
 *
 * <p>A function is "globally called" if its name appears in a
 * {@link GlobalFunctionCallNode} anywhere in the program.
 * For every such function, its body must contain no global calls. <br>
 * Also, loop bodies must contain no global calls because loops run on every player.
 */
public class GlobalCallCheckVisitor {

    /**
     * The warnings list is supplied by the caller and only appended to, in WARN mode.
     */
    private final GlobalCallMode mode;
    private final List<CompileWarning> warnings;

    /**
     * With no arguments the checker runs in ERROR mode, so the first violation throws and the list
     * created here is never filled.
     */
    public GlobalCallCheckVisitor() {
        this(GlobalCallMode.ERROR, new ArrayList<>());
    }

    public GlobalCallCheckVisitor(GlobalCallMode mode, List<CompileWarning> warnings) {
        this.mode = mode;
        this.warnings = warnings;
    }

    private void report(Token token, String msg) {
        // Any mode other than WARN throws; OFF never reaches here because analyze returns first.
        if (mode == GlobalCallMode.WARN) {
            warnings.add(new CompileWarning(token, msg));
        } else {
            throw new SemanticException(token, msg);
        }
    }

    /**
     * Names are gathered from the whole program before any body is checked, so a function declared
     * before the first global call to it is still checked.
     */
    public void analyze(MainNode main) {
        if (mode == GlobalCallMode.OFF) return;

        Set<String> globallyCalled = new HashSet<>();
        new GlobalNameCollector(globallyCalled).visitMain(main);

        for (MainStatementNode stmt : main.statements) {
            // Only top-level void functions are checked; a typed or tuple declaration is not
            // examined here even if its name was collected.
            if (stmt instanceof VoidFunctionNode vf && globallyCalled.contains(vf.name)) {
                new GlobalCallInBodyChecker(vf.name).visitStatements(vf.statements);
            }
        }

        for (MainStatementNode stmt : main.statements) {
            // Every top-level loop is checked, whether or not any function is called globally.
            if (stmt instanceof LoopNode loop) {
                new LoopGlobalCallChecker(loop.name).visitStatements(loop.statements);
            }
        }
    }

    /**
     * Adds the name of every global call it visits to the shared set.
     */
    private static class GlobalNameCollector extends EmptyVisitor<Void> {
        private final Set<String> names;

        GlobalNameCollector(Set<String> names) {
            this.names = names;
        }

        @Override
        public Void visitGlobalFunctionCall(GlobalFunctionCallNode node) {
            names.add(node.functionName);
            // Visiting the argument list lets a global call reached through the arguments be
            // collected as well.
            node.arguments.accept(this);
            return null;
        }
    }

    private class GlobalCallInBodyChecker extends EmptyVisitor<Void> {
        private final String ownerName;
        GlobalCallInBodyChecker(String ownerName) { this.ownerName = ownerName; }

        @Override
        public Void visitGlobalFunctionCall(GlobalFunctionCallNode node) {
            // After reporting, this node's arguments are not visited.
            report(node.token,
                    "Function '" + ownerName + "' is globally called and cannot contain global calls " +
                    "(use 'global " + node.functionName + "()' inside it)");
            return null;
        }

        /**
         * Nested function declarations are not descended into, so only statements belonging to
         * this body are checked.
         */
        @Override public Void visitVoidFunction(VoidFunctionNode function) { return null; }
        @Override public Void visitTypedFunction(TypedFunctionNode function) { return null; }
        @Override public Void visitTupleFunction(TupleFunctionNode function) { return null; }
    }

    private class LoopGlobalCallChecker extends EmptyVisitor<Void> {
        private final String loopName;
        LoopGlobalCallChecker(String loopName) { this.loopName = loopName; }

        @Override
        public Void visitGlobalFunctionCall(GlobalFunctionCallNode node) {
            // Reported once per global call met in the loop body, naming the loop; as above, its
            // arguments are not visited and nested declarations are skipped.
            report(node.token,
                    "Loop '" + loopName + "' runs on all players and cannot contain global calls");
            return null;
        }

        @Override public Void visitVoidFunction(VoidFunctionNode function) { return null; }
        @Override public Void visitTypedFunction(TypedFunctionNode function) { return null; }
        @Override public Void visitTupleFunction(TupleFunctionNode function) { return null; }
    }
}

/*
 * Counts how often each function is reached inside one execution context and, depending on the
 * mode, does nothing, throws a SemanticException, or adds renamed copies of function definitions
 * and points calls at them. analyze first records the top-level void and typed definitions by
 * name. It then builds a transitive call profile per function, which every later pass reads. WARN
 * mode walks each context body with running counters and stops at the first count above one. FIX
 * mode walks each body once to size the copies, creates them, then walks each body again with
 * fresh counters to rewrite call names, and appends the copies after the original top-level
 * statements.
 */
package com.teldavia.neohouse.compiler.visitors;

import com.teldavia.neohouse.compiler.ast.expr.BinaryExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.ExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.NormalExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.UnaryExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.call.FunctionCallNode;
import com.teldavia.neohouse.compiler.ast.main.ArgumentListNode;
import com.teldavia.neohouse.compiler.ast.main.MainNode;
import com.teldavia.neohouse.compiler.ast.main.MainStatementNode;
import com.teldavia.neohouse.compiler.ast.main.StatementListNode;
import com.teldavia.neohouse.compiler.ast.main.StatementNode;
import com.teldavia.neohouse.compiler.ast.main_statements.CommandNode;
import com.teldavia.neohouse.compiler.ast.main_statements.EventNode;
import com.teldavia.neohouse.compiler.ast.main_statements.LoopNode;
import com.teldavia.neohouse.compiler.ast.main_statements.MenuNode;
import com.teldavia.neohouse.compiler.ast.main_statements.SlotNode;
import com.teldavia.neohouse.compiler.ast.main_statements.TypedFunctionNode;
import com.teldavia.neohouse.compiler.ast.main_statements.VoidFunctionNode;
import com.teldavia.neohouse.compiler.ast.statement.ActionCallNode;
import com.teldavia.neohouse.compiler.ast.statement.AssignationNode;
import com.teldavia.neohouse.compiler.ast.statement.ConditionalNode;
import com.teldavia.neohouse.compiler.ast.statement.GlobalFunctionCallNode;
import com.teldavia.neohouse.compiler.ast.statement.RandomNode;
import com.teldavia.neohouse.compiler.ast.statement.RepeatNode;
import com.teldavia.neohouse.compiler.ast.statement.TypedReturnNode;
import com.teldavia.neohouse.compiler.ast.statement.VoidFunctionCallNode;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.config.MultiCallMode;
import com.teldavia.neohouse.exceptions.SemanticException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Analyzes function call profiles for multi-call conflicts and either warns,
 * fixes (by duplicating function definitions), or does nothing.
 *
 * <p>
 * Multi-call conflict: when the same function is called more than once within
 * the same execution context (an event, command, loop, menu slot or function
 * body).
 *
 * <p>
 * In FIX mode, functions that are called N times in a context get N-1 extra
 * copies ({funcName}$0, {funcName}$1, etc.), and call sites are rewritten so
 * each call transparently dispatches to a distinct copy.
 */
public class FunctionDeduplicationVisitor {

    /**
     * Chosen at construction and read by analyze to pick among the OFF, WARN and FIX paths.
     */
    private final MultiCallMode mode;

    /**
     * Top-level void function definitions by name, filled by analyze. A later definition with the
     * same name replaces an earlier one, and insertion order is kept.
     */
    private final Map<String, VoidFunctionNode> voidDefs = new LinkedHashMap<>();

    /**
     * Top-level typed function definitions by name, filled the same way as voidDefs.
     */
    private final Map<String, TypedFunctionNode> typedDefs = new LinkedHashMap<>();

    /**
     * Void copies created by fixPass and appended to its result. Nothing in the class empties this
     * list, so it only grows across analyze calls on one instance.
     */
    private final List<VoidFunctionNode> extraVoidCopies = new ArrayList<>();

    /**
     * Typed copies created by fixPass, kept the same way as extraVoidCopies and appended after
     * them.
     */
    private final List<TypedFunctionNode> extraTypedCopies = new ArrayList<>();

    public FunctionDeduplicationVisitor(MultiCallMode mode) {
        this.mode = mode;
    }

    /**
     * Analyse the AST for multi-call conflicts. In WARN mode, throws a
     * {@link SemanticException} on the first conflict found. In FIX mode, may
     * modify the MainNode (adding function copies and redirecting calls). In OFF
     * mode, this is a no-op.
     *
     * @return the (possibly rewritten) MainNode
     */
    public MainNode analyze(MainNode main) {
        // OFF returns the same node untouched and leaves the definition maps and copy lists empty.
        if (mode == MultiCallMode.OFF) {
            return main;
        }

        // Only top-level function definitions are indexed. A call to any other name still gets
        // counted, but it has no profile to expand and never receives copies.
        for (MainStatementNode stmt : main.statements) {
            if (stmt instanceof VoidFunctionNode) {
                VoidFunctionNode vf = (VoidFunctionNode) stmt;
                voidDefs.put(vf.name, vf);
            } else if (stmt instanceof TypedFunctionNode) {
                TypedFunctionNode tf = (TypedFunctionNode) stmt;
                typedDefs.put(tf.name, tf);
            }
        }

        // Maps each defined function to callee name and count, covering every function it reaches
        // directly or indirectly. Both the WARN and FIX passes expand call sites through it.
        Map<String, Map<String, Integer>> profiles = buildTransitiveProfiles();

        if (mode == MultiCallMode.WARN) {
            // Throws on the first conflict. When it returns, the tree is handed back unchanged.
            warnPass(main, profiles);
            return main;
        }

        return fixPass(main, profiles);
    }

    /**
     * For each function, build the transitive call profile: direct callee counts
     * expanded through the call graph to a fixed point. A function never
     * appears in its own profile.
     */
    private Map<String, Map<String, Integer>> buildTransitiveProfiles() {
        // Direct profiles come from addProfileFromStatement. They sum counts across both
        // conditional branches and every random branch, and multiply repeat bodies by their count.
        Map<String, Map<String, Integer>> direct = new HashMap<>();
        for (VoidFunctionNode vf : voidDefs.values()) {
            direct.put(vf.name, directCallProfile(vf.statements));
        }
        for (TypedFunctionNode tf : typedDefs.values()) {
            direct.put(tf.name, directCallProfile(tf.statements));
        }

        // Starts from copies of the direct profiles so that later updates to transitive do not
        // alter the direct maps.
        Map<String, Map<String, Integer>> transitive = new HashMap<>();
        for (Map.Entry<String, Map<String, Integer>> e : direct.entrySet()) {
            transitive.put(e.getKey(), new HashMap<>(e.getValue()));
        }

        // Repeats full sweeps until no function's expanded profile differs from the one stored on
        // the previous sweep.
        boolean changed = true;
        while (changed) {
            changed = false;
            // Each sweep rebuilds a function's profile from its own direct calls plus the callees'
            // current transitive profiles, rather than adding onto the previous result.
            for (String fn : direct.keySet()) {
                Map<String, Integer> directCalls = direct.get(fn);
                Map<String, Integer> expanded = new HashMap<>(directCalls);

                for (Map.Entry<String, Integer> e : directCalls.entrySet()) {
                    String callee = e.getKey();
                    int callCount = e.getValue();
                    // A callee with no definition has no entry here, so it keeps its direct count
                    // and contributes nothing further.
                    Map<String, Integer> calleeTransitive = transitive.get(callee);
                    if (calleeTransitive == null) {
                        continue;
                    }
                    for (Map.Entry<String, Integer> ce : calleeTransitive.entrySet()) {
                        // A callee's profile may lead back to fn through a cycle. Those entries
                        // are skipped so a function is never counted as calling itself.
                        if (!ce.getKey().equals(fn)) {
                            // Callee counts are scaled by how often fn calls that callee. If A
                            // calls B twice and B calls C three times, A gets C:6 alongside B:2.
                            expanded.merge(ce.getKey(), ce.getValue() * callCount, Integer::sum);
                        }
                    }
                }
                // Drops fn's own name, which can be present when it calls itself directly.
                expanded.remove(fn);

                // Map equality compares names and counts. A stored profile that is still missing
                // or smaller triggers another sweep.
                if (!expanded.equals(transitive.get(fn))) {
                    transitive.put(fn, expanded);
                    changed = true;
                }
            }
        }

        return transitive;
    }

    /**
     * Only direct call counts are gathered here, with no expansion through other functions.
     */
    private Map<String, Integer> directCallProfile(StatementListNode statements) {
        Map<String, Integer> result = new HashMap<>();
        for (StatementNode stmt : statements.statements)
            addProfileFromStatement(stmt, result);
        return result;
    }

    /**
     * Statement kinds not listed below add nothing to the profile.
     */
    private void addProfileFromStatement(StatementNode stmt, Map<String, Integer> result) {
        if (stmt instanceof VoidFunctionCallNode) {
            VoidFunctionCallNode call = (VoidFunctionCallNode) stmt;
            // Both kinds of call statement count one call under their functionName.
            result.merge(call.functionName, 1, Integer::sum);
        } else if (stmt instanceof GlobalFunctionCallNode) {
            GlobalFunctionCallNode call = (GlobalFunctionCallNode) stmt;
            result.merge(call.functionName, 1, Integer::sum);
        } else if (stmt instanceof ConditionalNode) {
            ConditionalNode cond = (ConditionalNode) stmt;
            Map<String, Integer> tp = directCallProfile(cond.thenBlock);
            // A conditional without an else block contributes only its then block.
            Map<String, Integer> ep = cond.elseBlock != null ? directCallProfile(cond.elseBlock) : new HashMap<>();
            // Unlike the body walks used by WARN and FIX, both branches are summed here rather
            // than maxed. A function called once in each branch counts 2.
            for (String k : tp.keySet())
                result.merge(k, tp.get(k), Integer::sum);
            for (String k : ep.keySet())
                result.merge(k, ep.get(k), Integer::sum);
        } else if (stmt instanceof RandomNode) {
            RandomNode rand = (RandomNode) stmt;
            // Every random branch is summed the same way.
            for (StatementListNode branch : rand.statements) {
                Map<String, Integer> bp = directCallProfile(branch);
                for (String k : bp.keySet())
                    result.merge(k, bp.get(k), Integer::sum);
            }
        } else if (stmt instanceof RepeatNode) {
            RepeatNode repeat = (RepeatNode) stmt;
            Map<String, Integer> inner = directCallProfile(repeat.statements);
            for (String k : inner.keySet())
                result.merge(k, (int) (inner.get(k) * repeat.count), Integer::sum);
        } else if (stmt instanceof AssignationNode) {
            AssignationNode assign = (AssignationNode) stmt;
            // Only the assigned value expression is searched for calls.
            addCallsFromExpr(assign.value, result);
        } else if (stmt instanceof TypedReturnNode) {
            TypedReturnNode ret = (TypedReturnNode) stmt;
            // A return with no expression adds nothing.
            if (ret.expression != null)
                addCallsFromExpr(ret.expression, result);
        } else if (stmt instanceof ActionCallNode) {
            ActionCallNode action = (ActionCallNode) stmt;
            // The action itself is not counted; only function calls inside its arguments are.
            for (NormalExpressionNode arg : action.arguments.expressions)
                addCallsFromExpr(arg, result);
        }
    }

    private void addCallsFromExpr(ExpressionNode expr, Map<String, Integer> result) {
        // The call counts once, and calls nested in its arguments are counted as well.
        if (expr instanceof FunctionCallNode) {
            FunctionCallNode call = (FunctionCallNode) expr;
            result.merge(call.functionName, 1, Integer::sum);
            for (NormalExpressionNode arg : call.arguments.expressions)
                addCallsFromExpr(arg, result);
        } else if (expr instanceof BinaryExpressionNode) {
            // The left operand is searched before the right. Other expression kinds add nothing.
            BinaryExpressionNode bin = (BinaryExpressionNode) expr;
            addCallsFromExpr(bin.left, result);
            addCallsFromExpr(bin.right, result);
        } else if (expr instanceof UnaryExpressionNode) {
            UnaryExpressionNode un = (UnaryExpressionNode) expr;
            addCallsFromExpr(un.operand, result);
        }
    }

    // ═══════════════════════ WARN MODE ═══════════════════════

    /** Walk every user-defined context body. Throw on the first conflict. */
    private void warnPass(MainNode main, Map<String, Map<String, Integer>> profiles) {
        // Only events, commands, loops, function definitions and menus are checked. Each of these
        // bodies starts from empty counters.
        for (MainStatementNode stmt : main.statements) {
            // The statement's token locates the error for the non-menu contexts.
            Token tok = stmt.token;
            Map<String, Integer> bodyProfile;

            if (stmt instanceof EventNode) {
                EventNode ev = (EventNode) stmt;
                bodyProfile = computeBodyProfile(ev.statements, profiles);
            } else if (stmt instanceof CommandNode) {
                CommandNode cmd = (CommandNode) stmt;
                bodyProfile = computeBodyProfile(cmd.statements, profiles);
            } else if (stmt instanceof LoopNode) {
                LoopNode loop = (LoopNode) stmt;
                bodyProfile = computeBodyProfile(loop.statements, profiles);
            } else if (stmt instanceof VoidFunctionNode) {
                VoidFunctionNode vf = (VoidFunctionNode) stmt;
                bodyProfile = computeBodyProfile(vf.statements, profiles);
            } else if (stmt instanceof TypedFunctionNode) {
                TypedFunctionNode tf = (TypedFunctionNode) stmt;
                bodyProfile = computeBodyProfile(tf.statements, profiles);
            } else if (stmt instanceof MenuNode) {
                MenuNode menu = (MenuNode) stmt;
                for (SlotNode slot : menu.slots) {
                    // Each menu slot is its own context with its own counters, and errors point at
                    // the slot's token.
                    Map<String, Integer> slotProfile = computeBodyProfile(slot.statements, profiles);
                    for (Map.Entry<String, Integer> e : slotProfile.entrySet()) {
                        // The map is a HashMap, so when several names exceed one, which of them is
                        // reported depends on hash iteration order.
                        if (e.getValue() > 1) {
                            throw new SemanticException(slot.token,
                                    "Function '" + e.getKey() + "' is called " + e.getValue()
                                            + " times in the same execution context (multi-call). "
                                            + "Set multiCallMode to FIX to auto-resolve, or restructure your code.");
                        }
                    }
                }
                // The slots were already checked above, so the shared check below is skipped for
                // menus.
                continue;
            } else {
                // Any other top-level statement holds no body to check.
                continue;
            }

            // A count of 2 or more means the function is reached at least twice in this body,
            // directly, through other functions, or both.
            for (Map.Entry<String, Integer> e : bodyProfile.entrySet()) {
                if (e.getValue() > 1) {
                    throw new SemanticException(tok,
                            "Function '" + e.getKey() + "' is called " + e.getValue()
                                    + " times in the same execution context (multi-call). "
                                    + "Set multiCallMode to FIX to auto-resolve, or restructure your code.");
                }
            }
        }
    }

    /**
     * Compute the transitive profile of a statement body: all direct function calls
     * in the body plus all transitive callees, multiplied by call counts.
     *
     * <p>
     * Conditional and random branches are walked separately and the maximum
     * count over the branches is kept. Calls through function definitions are
     * expanded via the pre-computed transitive profiles.
     * A conflict arises when the same callee appears more than once.
     */
    private Map<String, Integer> computeBodyProfile(StatementListNode stmts,
                                                     Map<String, Map<String, Integer>> profiles) {
        // Counters start empty and accumulate in statement order.
        Map<String, Integer> result = new HashMap<>();
        for (StatementNode stmt : stmts.statements) {
            addTransitiveFromStatement(stmt, profiles, result);
        }
        return result;
    }

    /**
     * Mutates counters in place. rewriteBody reuses this with a fresh map to pre-scan totals.
     */
    private void addTransitiveFromStatement(StatementNode stmt,
                                             Map<String, Map<String, Integer>> profiles,
                                             Map<String, Integer> counters) {
        // Each call adds one for the callee plus the callee's whole transitive profile. Calling f
        // twice, where f calls g once, gives f:2 and g:2.
        if (stmt instanceof VoidFunctionCallNode) {
            VoidFunctionCallNode call = (VoidFunctionCallNode) stmt;
            counters.merge(call.functionName, 1, Integer::sum);
            Map<String, Integer> fp = profiles.get(call.functionName);
            if (fp != null) {
                for (Map.Entry<String, Integer> e : fp.entrySet())
                    counters.merge(e.getKey(), e.getValue(), Integer::sum);
            }
        } else if (stmt instanceof GlobalFunctionCallNode) {
            GlobalFunctionCallNode call = (GlobalFunctionCallNode) stmt;
            counters.merge(call.functionName, 1, Integer::sum);
            Map<String, Integer> fp = profiles.get(call.functionName);
            if (fp != null) {
                for (Map.Entry<String, Integer> e : fp.entrySet())
                    counters.merge(e.getKey(), e.getValue(), Integer::sum);
            }
        } else if (stmt instanceof ConditionalNode) {
            ConditionalNode cond = (ConditionalNode) stmt;
            // Each branch starts from a copy of the counts reached before the conditional, so the
            // two branches do not see each other's calls.
            Map<String, Integer> thenC = new HashMap<>(counters);
            for (StatementNode s : cond.thenBlock.statements)
                addTransitiveFromStatement(s, profiles, thenC);

            // Without an else block, elseC stays equal to the counts before the conditional. The
            // merge below then keeps the then block's counts.
            Map<String, Integer> elseC = new HashMap<>(counters);
            if (cond.elseBlock != null) {
                for (StatementNode s : cond.elseBlock.statements)
                    addTransitiveFromStatement(s, profiles, elseC);
            }

            // The merged count is the higher of the two branches. Starting from f:1, a then block
            // that calls f and an empty else block give max(2, 1), so f ends at 2.
            Set<String> allKeys = new HashSet<>();
            allKeys.addAll(thenC.keySet());
            allKeys.addAll(elseC.keySet());
            for (String k : allKeys) {
                // Both branch maps start as copies of counters, so the fallback to counters or 0
                // only applies to names added by the other branch.
                int tv = thenC.getOrDefault(k, counters.getOrDefault(k, 0));
                int ev = elseC.getOrDefault(k, counters.getOrDefault(k, 0));
                counters.put(k, Math.max(tv, ev));
            }
        } else if (stmt instanceof RandomNode) {
            RandomNode rand = (RandomNode) stmt;
            // Each random branch is walked from its own copy of the counters, as with
            // conditionals.
            List<Map<String, Integer>> branchResults = new ArrayList<>();
            for (StatementListNode branch : rand.statements) {
                Map<String, Integer> bc = new HashMap<>(counters);
                for (StatementNode s : branch.statements)
                    addTransitiveFromStatement(s, profiles, bc);
                branchResults.add(bc);
            }

            Set<String> allKeys = new HashSet<>();
            for (Map<String, Integer> bc : branchResults)
                allKeys.addAll(bc.keySet());
            for (String k : allKeys) {
                // Every name seen in any branch takes its largest count across the branches.
                int maxV = 0;
                for (Map<String, Integer> bc : branchResults)
                    maxV = Math.max(maxV, bc.getOrDefault(k, counters.getOrDefault(k, 0)));
                counters.put(k, maxV);
            }
        } else if (stmt instanceof RepeatNode) {
            RepeatNode repeat = (RepeatNode) stmt;
            // iterCounters starts from the counts before the loop; only what one pass adds to them
            // is scaled. One earlier call plus one call in a body repeated 3 times gives 4.
            Map<String, Integer> iterCounters = new HashMap<>(counters);
            for (StatementNode s : repeat.statements.statements)
                addTransitiveFromStatement(s, profiles, iterCounters);
            for (Map.Entry<String, Integer> e : iterCounters.entrySet()) {
                int before = counters.getOrDefault(e.getKey(), 0);
                // The arithmetic is done in long and capped at Integer.MAX_VALUE, so a large
                // repeat count cannot wrap to a negative number.
                long scaled = before + (long) (e.getValue() - before) * repeat.count;
                counters.put(e.getKey(), (int) Math.min(scaled, Integer.MAX_VALUE));
            }
        } else if (stmt instanceof AssignationNode) {
            AssignationNode assign = (AssignationNode) stmt;
            // Function calls inside the assigned value are expanded exactly like call statements.
            addTransitiveFromExpr(assign.value, profiles, counters);
        } else if (stmt instanceof TypedReturnNode) {
            TypedReturnNode ret = (TypedReturnNode) stmt;
            // A return with no expression adds nothing.
            if (ret.expression != null)
                addTransitiveFromExpr(ret.expression, profiles, counters);
        } else if (stmt instanceof ActionCallNode) {
            ActionCallNode action = (ActionCallNode) stmt;
            // Only function calls inside the action's arguments are counted, not the action
            // itself.
            for (NormalExpressionNode arg : action.arguments.expressions)
                addTransitiveFromExpr(arg, profiles, counters);
        }
    }

    private void addTransitiveFromExpr(ExpressionNode expr,
                                        Map<String, Map<String, Integer>> profiles,
                                        Map<String, Integer> counters) {
        if (expr instanceof FunctionCallNode) {
            FunctionCallNode call = (FunctionCallNode) expr;
            // Counted the same way as the call statements: one for the callee plus its transitive
            // profile.
            counters.merge(call.functionName, 1, Integer::sum);
            Map<String, Integer> fp = profiles.get(call.functionName);
            if (fp != null) {
                for (Map.Entry<String, Integer> e : fp.entrySet())
                    counters.merge(e.getKey(), e.getValue(), Integer::sum);
            }
            // Arguments are counted after the call itself.
            for (NormalExpressionNode arg : call.arguments.expressions)
                addTransitiveFromExpr(arg, profiles, counters);
        } else if (expr instanceof BinaryExpressionNode) {
            BinaryExpressionNode bin = (BinaryExpressionNode) expr;
            // The left side is counted first, then the right.
            addTransitiveFromExpr(bin.left, profiles, counters);
            addTransitiveFromExpr(bin.right, profiles, counters);
        } else if (expr instanceof UnaryExpressionNode) {
            UnaryExpressionNode un = (UnaryExpressionNode) expr;
            addTransitiveFromExpr(un.operand, profiles, counters);
        }
    }

    // ═══════════════════════ FIX MODE ═══════════════════════

    private MainNode fixPass(MainNode main, Map<String, Map<String, Integer>> profiles) {
        // For each function name, holds the largest number of extra copies needed in any single
        // context. Contexts are not added together.
        Map<String, Integer> maxExtraCopies = new HashMap<>();
        // The same contexts as in warnPass are sized. Every menu slot is sized separately.
        for (MainStatementNode stmt : main.statements) {
            if (stmt instanceof MenuNode) {
                MenuNode menu = (MenuNode) stmt;
                for (SlotNode slot : menu.slots) {
                    collectExtraCopiesNeeded(slot.statements, profiles, maxExtraCopies);
                }
            } else if (stmt instanceof EventNode) {
                collectExtraCopiesNeeded(((EventNode) stmt).statements, profiles, maxExtraCopies);
            } else if (stmt instanceof CommandNode) {
                collectExtraCopiesNeeded(((CommandNode) stmt).statements, profiles, maxExtraCopies);
            } else if (stmt instanceof LoopNode) {
                collectExtraCopiesNeeded(((LoopNode) stmt).statements, profiles, maxExtraCopies);
            } else if (stmt instanceof VoidFunctionNode) {
                collectExtraCopiesNeeded(((VoidFunctionNode) stmt).statements, profiles, maxExtraCopies);
            } else if (stmt instanceof TypedFunctionNode) {
                collectExtraCopiesNeeded(((TypedFunctionNode) stmt).statements, profiles, maxExtraCopies);
            }
        }

        // Names with no extra copies are dropped.
        maxExtraCopies.entrySet().removeIf(e -> e.getValue() <= 0);
        // When no function needs a copy, the original MainNode instance is returned unchanged.
        if (maxExtraCopies.isEmpty()) {
            return main; // nothing to fix
        }

        // copyNames maps a base name to its copy names in order. takenCopyNames is shared by all
        // base names so that no two copies get the same name.
        Map<String, List<String>> copyNames = new HashMap<>();
        Set<String> takenCopyNames = new HashSet<>();

        for (Map.Entry<String, Integer> e : maxExtraCopies.entrySet()) {
            String baseName = e.getKey();
            int numCopies = e.getValue();
            List<String> names = new ArrayList<>();
            // A name with neither a void nor a typed definition here (such as a tuple function)
            // gets no copies, so its calls are not redirected to a function that is never made.
            if (!voidDefs.containsKey(baseName) && !typedDefs.containsKey(baseName)) continue;

            // n counts suffixes for this base name and can pass i when suffixes are skipped. With
            // three copies needed and no clashes, f gets f$0, f$1 and f$2.
            for (int i = 0, n = 0; i < numCopies; i++) {
                // Truncate long base names before appending the copy suffix; two long names may
                // share the truncated start, so a suffix another copy already took is skipped.
                String copyBase = baseName.length() > 47 ? baseName.substring(0, 47) : baseName;
                String copyName = copyBase + "$" + n++;
                while (!takenCopyNames.add(copyName)) copyName = copyBase + "$" + n++;
                // The position in the names list is the copy index that resolveCallTarget looks
                // up.
                names.add(copyName);
            }
            copyNames.put(baseName, names);

            // A name found in both maps only gets void copies, because the void check comes first.
            if (voidDefs.containsKey(baseName)) {
                VoidFunctionNode orig = voidDefs.get(baseName);
                for (String copyName : names) {
                    // Each copy takes the original definition's description, icon, parameters,
                    // body, const flag and token, with only the name changed. The body passed is
                    // the one stored in voidDefs, read before any call rewriting.
                    VoidFunctionNode copy = new VoidFunctionNode(copyName, orig.description, orig.icon,
                            orig.parameters, orig.statements, orig.isConst, orig.token);
                    extraVoidCopies.add(copy);
                }
            } else if (typedDefs.containsKey(baseName)) {
                TypedFunctionNode orig = typedDefs.get(baseName);
                for (String copyName : names) {
                    // Typed copies carry over the return type as well.
                    TypedFunctionNode copy = new TypedFunctionNode(copyName, orig.description, orig.icon,
                            orig.returnType, orig.parameters, orig.statements, orig.isConst, orig.token);
                    extraTypedCopies.add(copy);
                }
            }
        }

        // Every top-level statement is passed through the rewrite. Context bodies, including
        // function definition bodies, come back as new nodes with redirected calls.
        List<MainStatementNode> rewritten = new ArrayList<>();
        for (MainStatementNode stmt : main.statements) {
            rewritten.add(rewriteMainStatement(stmt, copyNames, profiles));
        }

        // The copies go after every original statement: void copies first, then typed copies.
        rewritten.addAll(extraVoidCopies);
        rewritten.addAll(extraTypedCopies);

        // A new MainNode is returned rather than modifying the one passed in.
        return new MainNode(rewritten);
    }

    /**
     * Each context is simulated from empty counters, so counts never carry over from one context
     * to another.
     */
    private void collectExtraCopiesNeeded(StatementListNode stmts,
                                           Map<String, Map<String, Integer>> profiles,
                                           Map<String, Integer> maxExtraCopies) {
        Map<String, Integer> counters = new HashMap<>();
        simulateWalk(stmts, profiles, counters, maxExtraCopies);
    }

    /**
     * All statements in a list share one counters map. Branch constructs make their own copies
     * inside simulateStatement.
     */
    private void simulateWalk(StatementListNode stmts,
                               Map<String, Map<String, Integer>> profiles,
                               Map<String, Integer> counters,
                               Map<String, Integer> maxExtraCopies) {
        for (StatementNode stmt : stmts.statements) {
            simulateStatement(stmt, profiles, counters, maxExtraCopies);
        }
    }

    private void simulateStatement(StatementNode stmt,
                                    Map<String, Map<String, Integer>> profiles,
                                    Map<String, Integer> counters,
                                    Map<String, Integer> maxExtraCopies) {
        if (stmt instanceof VoidFunctionCallNode) {
            VoidFunctionCallNode call = (VoidFunctionCallNode) stmt;
            // merge returns the updated count. A third call to f gives 3, which records a need of
            // 2 extra copies for f, kept only if larger than what is already stored.
            int cnt = counters.merge(call.functionName, 1, Integer::sum);
            if (cnt > 1)
                maxExtraCopies.merge(call.functionName, cnt - 1, Integer::max);

            // Names reached through the callee are counted too. If g was already called once and f
            // calls g once, calling f brings g to 2 and records one extra copy of g.
            Map<String, Integer> fp = profiles.get(call.functionName);
            if (fp != null) {
                for (Map.Entry<String, Integer> e : fp.entrySet()) {
                    int tc = counters.merge(e.getKey(), e.getValue(), Integer::sum);
                    if (tc > 1)
                        maxExtraCopies.merge(e.getKey(), tc - 1, Integer::max);
                }
            }
        } else if (stmt instanceof GlobalFunctionCallNode) {
            GlobalFunctionCallNode call = (GlobalFunctionCallNode) stmt;
            // A global call is sized exactly like a void call statement.
            int cnt = counters.merge(call.functionName, 1, Integer::sum);
            if (cnt > 1)
                maxExtraCopies.merge(call.functionName, cnt - 1, Integer::max);

            Map<String, Integer> fp = profiles.get(call.functionName);
            if (fp != null) {
                for (Map.Entry<String, Integer> e : fp.entrySet()) {
                    int tc = counters.merge(e.getKey(), e.getValue(), Integer::sum);
                    if (tc > 1)
                        maxExtraCopies.merge(e.getKey(), tc - 1, Integer::max);
                }
            }
        } else if (stmt instanceof ConditionalNode) {
            ConditionalNode cond = (ConditionalNode) stmt;
            // Both branches run from the counts before the conditional, and their recorded needs
            // go straight into maxExtraCopies.
            Map<String, Integer> thenC = new HashMap<>(counters);
            simulateWalk(cond.thenBlock, profiles, thenC, maxExtraCopies);

            Map<String, Integer> elseC = new HashMap<>(counters);
            if (cond.elseBlock != null)
                simulateWalk(cond.elseBlock, profiles, elseC, maxExtraCopies);

            Set<String> allKeys = new HashSet<>();
            allKeys.addAll(thenC.keySet());
            allKeys.addAll(elseC.keySet());
            for (String k : allKeys) {
                // After the conditional, each name keeps the higher branch count, so later calls
                // are measured against the busier branch.
                counters.put(k, Math.max(thenC.getOrDefault(k, 0), elseC.getOrDefault(k, 0)));
            }
        } else if (stmt instanceof RandomNode) {
            RandomNode rand = (RandomNode) stmt;
            List<Map<String, Integer>> branchCounters = new ArrayList<>();
            for (StatementListNode branch : rand.statements) {
                // Each random branch is simulated from its own copy of the counts before the
                // statement.
                Map<String, Integer> bc = new HashMap<>(counters);
                simulateWalk(branch, profiles, bc, maxExtraCopies);
                branchCounters.add(bc);
            }

            Set<String> allKeys = new HashSet<>();
            for (Map<String, Integer> bc : branchCounters)
                allKeys.addAll(bc.keySet());
            for (String k : allKeys) {
                int maxV = 0;
                for (Map<String, Integer> bc : branchCounters)
                    maxV = Math.max(maxV, bc.getOrDefault(k, 0));
                // Each name takes its largest count over all branches.
                counters.put(k, maxV);
            }
        } else if (stmt instanceof RepeatNode) {
            RepeatNode repeat = (RepeatNode) stmt;
            Map<String, Integer> iterCounters = new HashMap<>(counters);
            // The body is walked once, so needs recorded inside it reflect a single pass. The
            // scaled totals set below only affect calls that come after the repeat.
            simulateWalk(repeat.statements, profiles, iterCounters, maxExtraCopies);
            for (Map.Entry<String, Integer> e : iterCounters.entrySet()) {
                int before = counters.getOrDefault(e.getKey(), 0);
                // Only what one pass adds is scaled, in long and capped as in warn mode. Starting
                // from f:1 with one call per pass and a count of 3, f becomes 4.
                long scaled = before + (long) (e.getValue() - before) * repeat.count;
                counters.put(e.getKey(), (int) Math.min(scaled, Integer.MAX_VALUE));
            }
        } else if (stmt instanceof AssignationNode) {
            AssignationNode assign = (AssignationNode) stmt;
            // Calls inside an assigned value are sized like call statements.
            simulateExpr(assign.value, profiles, counters, maxExtraCopies);
        } else if (stmt instanceof TypedReturnNode) {
            TypedReturnNode ret = (TypedReturnNode) stmt;
            // A return with no expression needs nothing.
            if (ret.expression != null)
                simulateExpr(ret.expression, profiles, counters, maxExtraCopies);
        } else if (stmt instanceof ActionCallNode) {
            ActionCallNode action = (ActionCallNode) stmt;
            // Only calls inside the action's arguments are sized.
            for (NormalExpressionNode arg : action.arguments.expressions)
                simulateExpr(arg, profiles, counters, maxExtraCopies);
        }
    }

    private void simulateExpr(ExpressionNode expr,
                               Map<String, Map<String, Integer>> profiles,
                               Map<String, Integer> counters,
                               Map<String, Integer> maxExtraCopies) {
        if (expr instanceof FunctionCallNode) {
            FunctionCallNode call = (FunctionCallNode) expr;
            // Same bookkeeping as the call statements: record the call's own count, then its
            // callees.
            int cnt = counters.merge(call.functionName, 1, Integer::sum);
            if (cnt > 1)
                maxExtraCopies.merge(call.functionName, cnt - 1, Integer::max);

            Map<String, Integer> fp = profiles.get(call.functionName);
            if (fp != null) {
                for (Map.Entry<String, Integer> e : fp.entrySet()) {
                    int tc = counters.merge(e.getKey(), e.getValue(), Integer::sum);
                    if (tc > 1)
                        maxExtraCopies.merge(e.getKey(), tc - 1, Integer::max);
                }
            }
            // Arguments are simulated after the call and its callees have been counted.
            for (NormalExpressionNode arg : call.arguments.expressions)
                simulateExpr(arg, profiles, counters, maxExtraCopies);
        } else if (expr instanceof BinaryExpressionNode) {
            BinaryExpressionNode bin = (BinaryExpressionNode) expr;
            // The left operand is simulated before the right.
            simulateExpr(bin.left, profiles, counters, maxExtraCopies);
            simulateExpr(bin.right, profiles, counters, maxExtraCopies);
        } else if (expr instanceof UnaryExpressionNode) {
            UnaryExpressionNode un = (UnaryExpressionNode) expr;
            simulateExpr(un.operand, profiles, counters, maxExtraCopies);
        }
    }

    /**
     * Every statement with a body is rebuilt around a rewritten body, keeping its other fields.
     * Any other top-level statement is returned as it is.
     */
    private MainStatementNode rewriteMainStatement(MainStatementNode stmt,
                                                     Map<String, List<String>> copyNames,
                                                     Map<String, Map<String, Integer>> profiles) {
        if (stmt instanceof EventNode) {
            EventNode ev = (EventNode) stmt;
            StatementListNode body = rewriteBody(ev.statements, copyNames, profiles);
            // Each context rewrite calls rewriteBody, which starts fresh counters, so call indices
            // restart in every context.
            return new EventNode(ev.event, body, ev.isConst, ev.token);
        } else if (stmt instanceof CommandNode) {
            CommandNode cmd = (CommandNode) stmt;
            StatementListNode body = rewriteBody(cmd.statements, copyNames, profiles);
            return new CommandNode(cmd.name, cmd.targeted, cmd.priority,
                    cmd.listed, body, cmd.isConst, cmd.token);
        } else if (stmt instanceof LoopNode) {
            LoopNode loop = (LoopNode) stmt;
            StatementListNode body = rewriteBody(loop.statements, copyNames, profiles);
            return new LoopNode(loop.name, loop.description, loop.icon,
                    body, loop.tickDelay, loop.isConst, loop.token);
        } else if (stmt instanceof MenuNode) {
            MenuNode menu = (MenuNode) stmt;
            List<SlotNode> slots = new ArrayList<>();
            for (SlotNode slot : menu.slots) {
                // Each menu slot is rewritten with its own counters, matching how slots were
                // sized.
                StatementListNode body = rewriteBody(slot.statements, copyNames, profiles);
                slots.add(new SlotNode(slot.slotId, slot.item, body, slot.token));
            }
            return new MenuNode(menu.name, menu.rows, slots, menu.isConst, menu.token);
        } else if (stmt instanceof VoidFunctionNode) {
            VoidFunctionNode vf = (VoidFunctionNode) stmt;
            StatementListNode body = rewriteBody(vf.statements, copyNames, profiles);
            // Function definitions get their bodies rewritten too, because a function that calls a
            // helper twice needs its own copies.
            return new VoidFunctionNode(vf.name, vf.description, vf.icon,
                    vf.parameters, body, vf.isConst, vf.token);
        } else if (stmt instanceof TypedFunctionNode) {
            TypedFunctionNode tf = (TypedFunctionNode) stmt;
            StatementListNode body = rewriteBody(tf.statements, copyNames, profiles);
            return new TypedFunctionNode(tf.name, tf.description, tf.icon,
                    tf.returnType, tf.parameters, body, tf.isConst, tf.token);
        }
        return stmt;
    }

    /**
     * Rewrite a statement body so each call to a function with copies is routed
     * to a unique copy.
     *
     * <p>
     * For functions whose transitive total in this body does not exceed their
     * direct call count, the copies are used starting from the SECOND call:
     * call 0 uses "_func" and call 1 uses "_func$0".
     *
     * For functions whose transitive total exceeds their direct call count,
     * copies are used from the FIRST call: "_func$0"
     */
    private StatementListNode rewriteBody(StatementListNode stmts,
                                           Map<String, List<String>> copyNames,
                                           Map<String, Map<String, Integer>> profiles) {
        // preScanTotals counts calls through other functions, with branches maxed. directCounts
        // counts only the calls written in the body. Both cover the whole body before any call is
        // rewritten.
        Map<String, Integer> preScanTotals = new HashMap<>();
        Map<String, Integer> directCounts = new HashMap<>();
        for (StatementNode stmt : stmts.statements) {
            addTransitiveFromStatement(stmt, profiles, preScanTotals);
            addProfileFromStatement(stmt, directCounts);
        }

        // Functions also reached through other calls in this body use copies
        // from call 0; the others use copies from call 1.
        Set<String> useCopyFromFirstCall = new HashSet<>();
        // A total above the direct count means the function is also reached through other calls
        // here. If the body calls f once and also calls g, which calls f, then f has total 2 and
        // direct 1, so the direct call goes to f$0.
        for (String fname : preScanTotals.keySet()) {
            int total = preScanTotals.get(fname);
            int direct = directCounts.getOrDefault(fname, 0);
            if (total > direct) {
                useCopyFromFirstCall.add(fname);
            }
        }

        // Counters for the real rewrite start empty and follow the same statement order as the
        // pre-scan.
        Map<String, Integer> counters = new HashMap<>();
        return rewriteStatements(stmts, copyNames, profiles, counters, useCopyFromFirstCall);
    }

    /**
     * Resolve the actual call target name for a function, given the call index.
     */
    private String resolveCallTarget(String fname, int callIdx,
                                      Map<String, List<String>> copyNames,
                                      Set<String> useCopyFromFirstCall) {
        // A function without copies always keeps its own name.
        List<String> copies = copyNames.get(fname);
        if (copies == null)
            return fname;

        if (useCopyFromFirstCall.contains(fname)) {
            // First call uses copy 0, second uses copy 1, etc.
            if (callIdx < copies.size()) {
                // Copies are [f$0, f$1] in this mode, so indices 0 and 1 map to them and index 2
                // falls back to f.
                return copies.get(callIdx);
            }
        } else {
            // First call uses original, subsequent calls use copies
            if (callIdx > 0 && callIdx - 1 < copies.size()) {
                // Copies are [f$0, f$1] in this mode, so index 0 stays f, 1 becomes f$0, 2 becomes
                // f$1, and 3 falls back to f.
                return copies.get(callIdx - 1);
            }
        }

        return fname; // original (first call or beyond copy count)
    }

    private StatementListNode rewriteStatements(StatementListNode stmts,
                                                  Map<String, List<String>> copyNames,
                                                  Map<String, Map<String, Integer>> profiles,
                                                  Map<String, Integer> counters,
                                                  Set<String> useCopyFromFirstCall) {
        // Statements are rewritten in order and share counters, so each call's index depends on
        // the calls before it.
        List<StatementNode> result = new ArrayList<>();
        for (StatementNode stmt : stmts.statements) {
            result.add(rewriteStatement(stmt, copyNames, profiles, counters, useCopyFromFirstCall));
        }
        return new StatementListNode(result);
    }

    private StatementNode rewriteStatement(StatementNode stmt,
                                            Map<String, List<String>> copyNames,
                                            Map<String, Map<String, Integer>> profiles,
                                            Map<String, Integer> counters,
                                            Set<String> useCopyFromFirstCall) {
        if (stmt instanceof VoidFunctionCallNode) {
            VoidFunctionCallNode call = (VoidFunctionCallNode) stmt;
            String fname = call.functionName;
            // The index is how many earlier uses of this name the counters hold, including uses
            // reached through other functions.
            int callIdx = counters.getOrDefault(fname, 0);
            counters.put(fname, callIdx + 1);

            // Update counters for transitive callees
            Map<String, Integer> fp = profiles.get(fname);
            // Adding the callee's profile means later direct calls to those names get higher
            // indices, which skips the copies that this call's callees are counted as using.
            if (fp != null) {
                for (Map.Entry<String, Integer> e : fp.entrySet())
                    counters.merge(e.getKey(), e.getValue(), Integer::sum);
            }

            String target = resolveCallTarget(fname, callIdx, copyNames, useCopyFromFirstCall);
            // Only a call whose target changed is rebuilt. Otherwise the original node is kept.
            if (!target.equals(fname)) {
                return new VoidFunctionCallNode(target, call.arguments, call.token);
            }
            return call;

        } else if (stmt instanceof GlobalFunctionCallNode) {
            GlobalFunctionCallNode call = (GlobalFunctionCallNode) stmt;
            String fname = call.functionName;
            // Global calls go through the same index, profile and target steps as void calls.
            int callIdx = counters.getOrDefault(fname, 0);
            counters.put(fname, callIdx + 1);

            Map<String, Integer> fp = profiles.get(fname);
            if (fp != null) {
                for (Map.Entry<String, Integer> e : fp.entrySet())
                    counters.merge(e.getKey(), e.getValue(), Integer::sum);
            }

            String target = resolveCallTarget(fname, callIdx, copyNames, useCopyFromFirstCall);
            if (!target.equals(fname)) {
                return new GlobalFunctionCallNode(target, call.arguments, call.token);
            }
            return call;

        } else if (stmt instanceof ConditionalNode) {
            ConditionalNode cond = (ConditionalNode) stmt;
            // Both branches start from the same counts, so a call in the then block and one in the
            // else block can get the same index and the same target.
            Map<String, Integer> thenC = new HashMap<>(counters);
            StatementListNode newThen = rewriteStatements(cond.thenBlock, copyNames, profiles, thenC, useCopyFromFirstCall);

            Map<String, Integer> elseC = new HashMap<>(counters);
            StatementListNode newElse = null;
            if (cond.elseBlock != null) {
                newElse = rewriteStatements(cond.elseBlock, copyNames, profiles, elseC, useCopyFromFirstCall);
            }

            Set<String> allKeys = new HashSet<>();
            allKeys.addAll(thenC.keySet());
            allKeys.addAll(elseC.keySet());
            for (String k : allKeys) {
                // After the conditional, each name continues from the higher branch count.
                counters.put(k, Math.max(thenC.getOrDefault(k, 0), elseC.getOrDefault(k, 0)));
            }

            // The conditional is always rebuilt, even when neither block changed.
            return new ConditionalNode(cond.condition, newThen, newElse, cond.token);

        } else if (stmt instanceof RandomNode) {
            RandomNode rand = (RandomNode) stmt;
            List<Map<String, Integer>> branchCounters = new ArrayList<>();
            List<StatementListNode> rewrittenBranches = new ArrayList<>();
            for (StatementListNode branch : rand.statements) {
                // Each random branch is rewritten from its own copy of the counts before the
                // statement.
                Map<String, Integer> bc = new HashMap<>(counters);
                rewrittenBranches.add(rewriteStatements(branch, copyNames, profiles, bc, useCopyFromFirstCall));
                branchCounters.add(bc);
            }

            Set<String> allKeys = new HashSet<>();
            for (Map<String, Integer> bc : branchCounters)
                allKeys.addAll(bc.keySet());
            for (String k : allKeys) {
                int maxV = 0;
                for (Map<String, Integer> bc : branchCounters)
                    maxV = Math.max(maxV, bc.getOrDefault(k, 0));
                // Each name continues from its largest count across the branches.
                counters.put(k, maxV);
            }
            // Weights are kept as they are.
            return new RandomNode(rewrittenBranches, rand.weights, rand.token);

        } else if (stmt instanceof RepeatNode) {
            RepeatNode repeat = (RepeatNode) stmt;
            // The body is rewritten once against the shared counters, which advance by a single
            // pass. The repeat count is kept unchanged.
            StatementListNode newStmts = rewriteStatements(repeat.statements, copyNames, profiles, counters, useCopyFromFirstCall);
            return new RepeatNode(repeat.count, newStmts, repeat.token);

        } else if (stmt instanceof AssignationNode) {
            AssignationNode assign = (AssignationNode) stmt;
            NormalExpressionNode newVal = rewriteExpr(assign.value, copyNames, profiles, counters, useCopyFromFirstCall);
            // The comparison is by identity. rewriteExpr returns the same instance when nothing
            // inside it changed, so an unchanged assignment is kept as is.
            if (newVal != assign.value) {
                return new AssignationNode(assign.variable, assign.operator, newVal, assign.token);
            }
            return assign;

        } else if (stmt instanceof TypedReturnNode) {
            TypedReturnNode ret = (TypedReturnNode) stmt;
            if (ret.expression != null) {
                NormalExpressionNode newExpr = rewriteExpr(ret.expression, copyNames, profiles, counters, useCopyFromFirstCall);
                // A new return node is built only when the expression instance changed.
                if (newExpr != ret.expression) {
                    return new TypedReturnNode(newExpr, ret.token);
                }
            }
            return ret;

        } else if (stmt instanceof ActionCallNode) {
            ActionCallNode action = (ActionCallNode) stmt;
            // A working copy of the arguments. Changed entries replace their slots, and a new
            // action is built only if at least one changed.
            List<NormalExpressionNode> newArgs = new ArrayList<>(action.arguments.expressions);
            boolean changed = false;
            for (int i = 0; i < newArgs.size(); i++) {
                NormalExpressionNode rewritten = rewriteExpr(newArgs.get(i), copyNames, profiles, counters, useCopyFromFirstCall);
                if (rewritten != newArgs.get(i)) {
                    newArgs.set(i, rewritten);
                    changed = true;
                }
            }
            if (changed) {
                return new ActionCallNode(action.name, new ArgumentListNode(newArgs), action.token);
            }
            return action;
        }

        return stmt;
    }

    private NormalExpressionNode rewriteExpr(NormalExpressionNode expr,
                                               Map<String, List<String>> copyNames,
                                               Map<String, Map<String, Integer>> profiles,
                                               Map<String, Integer> counters,
                                               Set<String> useCopyFromFirstCall) {
        if (expr instanceof FunctionCallNode) {
            FunctionCallNode call = (FunctionCallNode) expr;
            String fname = call.functionName;
            // This call takes its index and advances the counters before its arguments are
            // visited, so in f(f()) the outer call gets index 0 and the inner one index 1.
            int callIdx = counters.getOrDefault(fname, 0);
            counters.put(fname, callIdx + 1);

            Map<String, Integer> fp = profiles.get(fname);
            // The callee's profile is added before the arguments too, so nested calls are indexed
            // after everything this call reaches.
            if (fp != null) {
                for (Map.Entry<String, Integer> e : fp.entrySet())
                    counters.merge(e.getKey(), e.getValue(), Integer::sum);
            }

            // Also rewrite args (nested calls)
            List<NormalExpressionNode> newArgs = new ArrayList<>(call.arguments.expressions);
            // Records whether any argument came back as a different instance.
            boolean argsChanged = false;
            for (int i = 0; i < newArgs.size(); i++) {
                NormalExpressionNode rw = rewriteExpr(newArgs.get(i), copyNames, profiles, counters, useCopyFromFirstCall);
                if (rw != newArgs.get(i)) {
                    newArgs.set(i, rw);
                    argsChanged = true;
                }
            }

            // The type and token are kept, so a redirected call keeps its declared result type.
            String target = resolveCallTarget(fname, callIdx, copyNames, useCopyFromFirstCall);
            if (!target.equals(fname)) {
                return new FunctionCallNode(target, new ArgumentListNode(newArgs), call.type, call.token);
            }
            if (argsChanged) {
                // The name is unchanged, but a rewritten nested call forces a new node with the
                // new arguments.
                return new FunctionCallNode(fname, new ArgumentListNode(newArgs), call.type, call.token);
            }
            return call;

        } else if (expr instanceof BinaryExpressionNode) {
            BinaryExpressionNode bin = (BinaryExpressionNode) expr;
            // The left operand is rewritten first, matching the left-then-right order used in the
            // simulation and pre-scan.
            NormalExpressionNode l = rewriteExpr(bin.left, copyNames, profiles, counters, useCopyFromFirstCall);
            NormalExpressionNode r = rewriteExpr(bin.right, copyNames, profiles, counters, useCopyFromFirstCall);
            if (l != bin.left || r != bin.right) {
                // The node is rebuilt only when either side changed identity.
                return new BinaryExpressionNode(l, r, bin.operator, bin.type, bin.token);
            }
            return bin;

        } else if (expr instanceof UnaryExpressionNode) {
            UnaryExpressionNode un = (UnaryExpressionNode) expr;
            NormalExpressionNode o = rewriteExpr(un.operand, copyNames, profiles, counters, useCopyFromFirstCall);
            if (o != un.operand) {
                // The node is rebuilt only when the operand changed.
                return new UnaryExpressionNode(un.operator, o, un.type, un.token);
            }
            return un;
        }

        // Other expression kinds hold no calls and are returned unchanged.
        return expr;
    }
}

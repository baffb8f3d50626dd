package com.teldavia.neohouse.compiler.visitors;

import com.teldavia.neohouse.compiler.ast.ASTNode;
import com.teldavia.neohouse.compiler.ast.main.ArgumentListNode;
import com.teldavia.neohouse.compiler.ast.main.MainNode;
import com.teldavia.neohouse.compiler.ast.main.MainStatementNode;
import com.teldavia.neohouse.compiler.ast.main.ParameterListNode;
import com.teldavia.neohouse.compiler.ast.main.StatementListNode;
import com.teldavia.neohouse.compiler.ast.main.StatementNode;
import com.teldavia.neohouse.compiler.ast.main_statements.CommandNode;
import com.teldavia.neohouse.compiler.ast.main_statements.EventNode;
import com.teldavia.neohouse.compiler.ast.main_statements.LoopNode;
import com.teldavia.neohouse.compiler.ast.main_statements.MenuNode;
import com.teldavia.neohouse.compiler.ast.main_statements.SlotNode;
import com.teldavia.neohouse.compiler.ast.main_statements.VoidFunctionNode;
import com.teldavia.neohouse.compiler.ast.statement.ActionCallNode;
import com.teldavia.neohouse.compiler.ast.statement.AssignationNode;
import com.teldavia.neohouse.compiler.ast.statement.CancelNode;
import com.teldavia.neohouse.compiler.ast.statement.ConditionalNode;
import com.teldavia.neohouse.compiler.ast.statement.GlobalFunctionCallNode;
import com.teldavia.neohouse.compiler.ast.statement.RandomNode;
import com.teldavia.neohouse.compiler.ast.statement.VoidFunctionCallNode;
import com.teldavia.neohouse.compiler.ast.statement.VoidReturnNode;
import com.teldavia.neohouse.constants.AddAction;
import com.teldavia.neohouse.exceptions.SemanticException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AST transformation pass that keeps every executable block within the per-action limits
 * by peeling off overflow into helper void functions.
 *
 * <p>Functions, events, loops, commands and menu slots each start a new “scope”. When a body
 * exceeds a per-action limit, the overflowing statements are either wrapped into a
 * condition-less {@link ConditionalNode} (which has its own action budget) or, when that is
 * not possible, everything from the first over-full statement to the end of the body is
 * extracted into a fresh helper void function and replaced by a {@link VoidFunctionCallNode}.
 * Because helpers are themselves run through the same splitter, long bodies fan out into a
 * chain of helpers, each within budget.</p>
 */
public class ActionCountSplittingVisitor extends DefaultVisitor {
    /**
     * Accumulated list of all helper functions created by this pass.
     */
    private final List<VoidFunctionNode> helpers = new ArrayList<>();

    /**
     * Monotonic id used to name helper functions.
     */
    private int nextHelperId = 0;

    /**
     * Name of the scope currently being processed, used when naming generated helpers.
     */
    private String currentScopeName = "";

    /**
     * Returns the total number of helper functions created so far.
     *
     * @return the helper count
     */
    public int getHelpersCreated() {
        return helpers.size();
    }

    /**
     * Returns the names of all generated helper functions, in creation order.
     *
     * @return a list of helper function names
     */
    public List<String> getHelperNames() {
        // The names come back in creation order, which matches the order in which helpers are
        // later appended to main.
        return helpers.stream().map(fn -> fn.name).toList();
    }

    /**
     * Runs splitting and appends the generated helpers to the main node's statements.
     *
     * @param main the main node to analyze
     * @return the (possibly rewritten) main node
     */
    @Override
    public MainNode analyze(MainNode main) {
        // Visiting first rewrites every scope and fills the helper list as a side effect; the
        // helpers can only be appended after that.
        MainNode rewritten = (MainNode) main.accept(this);
        // The rewritten statements come first, and the helpers are added after them.
        List<MainStatementNode> all = new ArrayList<>(rewritten.statements);
        all.addAll(helpers);
        return new MainNode(all);
    }

    /**
     * Void functions form a top-level action scope.
     *
     * @param fn the void function node
     * @return the rewritten function node
     */
    @Override
    public ASTNode visitVoidFunction(VoidFunctionNode fn) {
        currentScopeName = fn.name;
        // Nested blocks are rewritten before the body itself is split, so conditionals inside are
        // already within budget when they are counted here.
        StatementListNode stmts = (StatementListNode) fn.statements.accept(this);
        StatementListNode body = splitIfNeeded(stmts, false);
        return new VoidFunctionNode(fn.name, fn.description, fn.icon,
                fn.parameters, body, fn.isConst, fn.token);
    }

    /**
     * Events form a top-level action scope.
     *
     * @param ev the event node
     * @return the rewritten event node
     */
    @Override
    public ASTNode visitEvent(EventNode ev) {
        // The event's constant name is lowercased to serve as the prefix for any helpers split out
        // of it.
        currentScopeName = ev.event.name().toLowerCase();
        StatementListNode stmts = (StatementListNode) ev.statements.accept(this);
        StatementListNode body = splitIfNeeded(stmts, false);
        return new EventNode(ev.event, body, ev.isConst, ev.token);
    }

    /**
     * Rewrites both branch bodies with the <b>full</b> per-action limit (each branch gets its
     * own budget). Overflow inside a branch is outlined into a helper call.
     *
     * @param c the conditional node
     * @return the rewritten conditional node
     */
    @Override
    public ASTNode visitConditional(ConditionalNode c) {
        // currentScopeName is left unchanged here, so helpers outlined from a branch are named
        // after the enclosing scope.
        StatementListNode thenBlock = (StatementListNode) c.thenBlock.accept(this);
        StatementListNode elseBlock = null;
        if (c.elseBlock != null) {
            elseBlock = (StatementListNode) c.elseBlock.accept(this);
        }

        // Passing true means overflow in a branch is always outlined to a helper and never wrapped
        // in a further condition-less conditional.
        StatementListNode thenB = splitIfNeeded(thenBlock, true);
        StatementListNode elseB = elseBlock == null ? null : splitIfNeeded(elseBlock, true);
        return new ConditionalNode(c.condition, thenB, elseB, c.token);
    }

    /**
     * Loops form a top-level action scope.
     *
     * @param loop the loop node
     * @return the rewritten loop node
     */
    @Override
    public ASTNode visitLoop(LoopNode loop) {
        currentScopeName = loop.name;
        StatementListNode statements = (StatementListNode) loop.statements.accept(this);
        StatementListNode body = splitIfNeeded(statements, false);
        return new LoopNode(loop.name, loop.description, loop.icon,
                body, loop.tickDelay, loop.isConst, loop.token);
    }

    /**
     * Commands form a top-level action scope.
     *
     * @param cmd the command node
     * @return the rewritten command node
     */
    @Override
    public ASTNode visitCommand(CommandNode cmd) {
        currentScopeName = cmd.name;
        StatementListNode stmts = (StatementListNode) cmd.statements.accept(this);
        StatementListNode body = splitIfNeeded(stmts, false);
        return new CommandNode(cmd.name, cmd.targeted, cmd.priority, cmd.listed,
                body, cmd.isConst, cmd.token);
    }

    /**
     * Starts a new scope for each slot (distinct action budget).
     *
     * @param menu the menu node
     * @return the rewritten menu node
     */
    @Override
    public ASTNode visitMenu(MenuNode menu) {
        List<SlotNode> slots = new ArrayList<>();
        for (SlotNode slot : menu.slots) {
            // The scope name is set per slot before the visit so helpers from different slots get
            // distinct prefixes, for example "shop_slot3_s$0".
            currentScopeName = menu.name + "_slot" + slot.slotId;
            slots.add((SlotNode) slot.accept(this));
        }
        return new MenuNode(menu.name, menu.rows, slots, menu.isConst, menu.token);
    }

    /**
     * Rewrites a slot's statements with the full action budget since each slot is a new
     * action set.
     *
     * @param slot the slot node
     * @return the rewritten slot node
     */
    @Override
    public ASTNode visitSlot(SlotNode slot) {
        StatementListNode stmts = (StatementListNode) slot.statements.accept(this);
        StatementListNode body = splitIfNeeded(stmts, false);
        return new SlotNode(slot.slotId, slot.item, body, slot.token);
    }

    /**
     * Checks that, summing branch weights, no action type in a Random block exceeds its
     * maximum count.
     *
     * @param rand the random node
     * @return the result of the default visit
     */
    @Override
    public ASTNode visitRandom(RandomNode rand) {
        // The totals are per action across all branches. For example, two branches whose first
        // statement is the same action, with weights 3 and 4, count as 7.
        Map<AddAction, Long> totals = new HashMap<>();
        for (int i = 0; i < rand.statements.size(); i++) {
            StatementListNode branch = rand.statements.get(i);
            long weight = rand.weights.get(i);
            // Only the first statement of each branch is counted; an empty branch contributes
            // nothing.
            if (branch.statements.isEmpty()) continue;
            StatementNode stmt = branch.statements.get(0);
            AddAction action = extractAction(stmt);
            if (action != null) {
                long total = totals.merge(action, weight, Long::sum);
                if (total > action.maxCount) {
                    throw new SemanticException(stmt.token,
                            "Random block contains " + total + " '" + action.displayName +
                            "' actions (counting branch weights), which exceeds the maximum of " +
                            action.maxCount + ". Reduce the number of branches or their weights.");
                }
            }
        }

        return super.visitRandom(rand);
    }

    /**
     * Once an action's limit is hit in the outer scope, buffers the following statements into
     * a condition-less Conditional block, as long as the outer
     * {@link AddAction#CONDITIONAL} limit allows it.
     * <p>
     * When already inside a condition, when the overflowing statement is itself a
     * conditional/random block, or when the conditional limit is full, the rest of the body is
     * outlined into a helper function invoked by a void call.
     *
     * @param stmts       the statements to split
     * @param inCondition whether the scope is currently a condition
     * @return a rewritten {@link StatementListNode}
     */
    private StatementListNode splitIfNeeded(StatementListNode stmts, boolean inCondition) {
        // A copy is taken so the subList tail below does not depend on the caller's list.
        List<StatementNode> list = new ArrayList<>(stmts.statements);

        List<StatementNode> result = new ArrayList<>();
        Map<AddAction, Integer> outerCounts = new HashMap<>();
        List<StatementNode> condBuffer = null;
        Map<AddAction, Integer> condCounts = null;

        for (int i = 0; i < list.size(); i++) {
            StatementNode s = list.get(i);
            AddAction a = extractAction(s);

            // Conditionals and random blocks are never put into a condition-less wrapper, because
            // that would nest them in another conditional.
            boolean mustGoOuter = (s instanceof ConditionalNode || s instanceof RandomNode);

            // While a wrapper is open at the outer level, statements go into it until one is over
            // its own per-action limit or must stay at the outer level. That statement closes the
            // wrapper and is then handled normally.
            if (!inCondition && condBuffer != null) {
                if (!mustGoOuter && (a == null || condCounts.getOrDefault(a, 0) < a.maxCount)) {
                    if (a != null) condCounts.merge(a, 1, Integer::sum);
                    condBuffer.add(s);
                    continue;
                }
                // The wrapper reuses the first buffered statement's token so errors point at the
                // start of the wrapped run.
                result.add(new ConditionalNode(null, new StatementListNode(condBuffer), null, condBuffer.getFirst().token));
                condBuffer = null;
                condCounts = null;
            }

            // A statement that costs no action, or whose action is still under its limit, stays at
            // the current level unchanged.
            if (a == null || outerCounts.getOrDefault(a, 0) < a.maxCount) {
                if (a != null) outerCounts.merge(a, 1, Integer::sum);
                result.add(s);
                continue;
            }

            // Everything from this statement to the end moves into a helper, including statements
            // that would still fit, so the original order of execution is kept.
            if (inCondition || mustGoOuter
                    || outerCounts.getOrDefault(AddAction.CONDITIONAL, 0) >= AddAction.CONDITIONAL.maxCount) {
                List<StatementNode> tail = new ArrayList<>(list.subList(i, list.size()));
                // The helper call below costs a trigger-function action too, so while that limit
                // is full the last statements kept here move into the helper as well.
                while (outerCounts.getOrDefault(AddAction.TRIGGER_FUNCTION, 0) >= AddAction.TRIGGER_FUNCTION.maxCount) {
                    StatementNode moved = result.removeLast();
                    tail.addFirst(moved);
                    AddAction movedAction = extractAction(moved);
                    if (movedAction != null) outerCounts.merge(movedAction, -1, Integer::sum);
                }
                // The counter is global to the pass, so names stay unique across scopes. For
                // example, the third helper overall from scope "main" is "main_s$2".
                String helperName = currentScopeName + "_s$" + (nextHelperId++);
                // Reserve the helper's position before recursing so helpers stay in creation order
                int slot = helpers.size();
                helpers.add(null);
                // The helper body is split again with a fresh budget at the outer level, so a very
                // long tail becomes a chain of helpers.
                StatementListNode helperBody = splitIfNeeded(new StatementListNode(tail), false);
                VoidFunctionNode helper = new VoidFunctionNode(helperName, "", null,
                        new ParameterListNode(List.of()), helperBody, false, tail.getFirst().token);
                helpers.set(slot, helper);
                result.add(new VoidFunctionCallNode(helperName, new ArgumentListNode(List.of()), tail.getFirst().token));
                // The helper call is always the last statement of this list; it costs the
                // trigger-function action that room was made for above.
                return new StatementListNode(result);
            }

            // Opening the wrapper uses one conditional slot in the outer scope, which is why the
            // check above refuses to open one when that limit is reached.
            outerCounts.merge(AddAction.CONDITIONAL, 1, Integer::sum);
            condBuffer = new ArrayList<>();
            condBuffer.add(s);
            condCounts = new HashMap<>();
            condCounts.put(a, 1);
        }

        // A wrapper still open when the body ends is flushed here; otherwise its statements would
        // be dropped.
        if (condBuffer != null && !condBuffer.isEmpty()) {
            result.add(new ConditionalNode(null, new StatementListNode(condBuffer), null, condBuffer.getFirst().token));
        }

        return new StatementListNode(result);
    }

    /**
     * Maps a statement to the {@link AddAction} it consumes in its scope, or {@code null} if it
     * costs no action slot.
     *
     * @param stmt the statement node
     * @return the add action consumed by this statement, or null
     */
    private AddAction extractAction(StatementNode stmt) {
        return switch (stmt) {
            // requireByName is used here rather than searchByName, so an unknown action name is
            // not mapped to null and treated as free.
            case ActionCallNode f -> AddAction.requireByName(f.name);
            case VoidFunctionCallNode ignore -> AddAction.TRIGGER_FUNCTION;
            case GlobalFunctionCallNode ignore -> AddAction.TRIGGER_FUNCTION;
            case CancelNode ignore -> AddAction.CANCEL_EVENT;
            case VoidReturnNode ignore -> AddAction.EXIT;
            case RandomNode ignore -> AddAction.RANDOM;
            case AssignationNode ignore -> AddAction.VARIABLE;
            case ConditionalNode ignore -> AddAction.CONDITIONAL;
            default -> null;
        };
    }
}

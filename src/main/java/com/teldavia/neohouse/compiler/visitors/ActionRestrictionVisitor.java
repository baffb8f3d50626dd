package com.teldavia.neohouse.compiler.visitors;

import com.teldavia.neohouse.compiler.ast.ASTNode;
import com.teldavia.neohouse.compiler.ast.expr.ConditionCallNode;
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
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.constants.AddAction;
import com.teldavia.neohouse.constants.AddCondition;
import com.teldavia.neohouse.constants.RestrictionAction;
import com.teldavia.neohouse.constants.RestrictionCondition;
import com.teldavia.neohouse.exceptions.SemanticException;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Semantic analysis pass that enforces action placement restrictions.
 * <p>
 * Walks the AST and verifies that actions, conditions, and control-flow constructs are
 * only used in contexts where they are allowed, using {@link RestrictionAction} and
 * {@link RestrictionCondition} as the rules.
 * <p>
 * Two context stacks are maintained in parallel:
 * <ul>
 *   <li><b>Action context</b> — the {@link RestrictionAction} describing which actions are
 *       valid at the current point in the AST (e.g. inside a conditional, inside an event,
 *       inside an event’s condition, etc.).</li>
 *   <li><b>Condition context</b> — the {@link RestrictionCondition} describing which
 *       if-conditions are valid.</li>
 * </ul>
 */
public class ActionRestrictionVisitor extends DefaultVisitor {
    /**
     * The context stack. The top element is the currently valid action context.
     * Starts with {@link RestrictionAction#NONE} for void functions, commands and loops,
     * switches to an event-specific action context inside events, and nests inside
     * conditionals/random blocks.
     */
    private final Deque<RestrictionAction> ctx = new ArrayDeque<>();

    /**
     * Parallel condition-context stack. Determines which if-conditions are valid.
     */
    private final Deque<RestrictionCondition> rcCtx = new ArrayDeque<>();

    /**
     * Void function, push a clean {@link RestrictionAction#NONE} action context
     * and a clean {@link RestrictionCondition#NONE} condition context.
     */
    @Override
    public ASTNode visitVoidFunction(VoidFunctionNode fn) {
        // Both stacks are always pushed and popped together, so their depth stays aligned for
        // every scope kind.
        ctx.push(RestrictionAction.NONE);
        rcCtx.push(RestrictionCondition.NONE);
        super.visitVoidFunction(fn);
        ctx.pop(); rcCtx.pop();
        return fn;
    }

    /**
     * Command node, push {@link RestrictionAction#NONE} and
     * {@link RestrictionCondition#COMMAND}.
     */
    @Override
    public ASTNode visitCommand(CommandNode cmd) {
        ctx.push(RestrictionAction.NONE);
        rcCtx.push(RestrictionCondition.COMMAND);
        super.visitCommand(cmd);
        ctx.pop(); rcCtx.pop();
        return cmd;
    }

    /**
     * Loop node, push {@link RestrictionAction#NONE} and
     * {@link RestrictionCondition#NONE}.
     */
    @Override
    public ASTNode visitLoop(LoopNode loop) {
        ctx.push(RestrictionAction.NONE);
        rcCtx.push(RestrictionCondition.NONE);
        super.visitLoop(loop);
        ctx.pop(); rcCtx.pop();
        return loop;
    }

    /**
     * Event node, switches to the event-specific action context and the matching
     * event-condition context, both named {@code EVENT_<event>}.
     */
    @Override
    public ASTNode visitEvent(EventNode event) {
        // Relies on a RestrictionAction and a RestrictionCondition constant named "EVENT_" plus
        // each event name. If one is missing, valueOf throws IllegalArgumentException.
        String key = "EVENT_" + event.event.name();
        RestrictionAction ra = RestrictionAction.valueOf(key);
        RestrictionCondition rc = RestrictionCondition.valueOf(key);
        ctx.push(ra); rcCtx.push(rc);
        super.visitEvent(event);
        ctx.pop(); rcCtx.pop();
        return event;
    }

    /**
     * Menu node, visits each slot via {@link #visitSlot(SlotNode)}, which sets up the
     * menu contexts.
     */
    @Override
    public ASTNode visitMenu(MenuNode menu) {
        // The menu pushes no context of its own; each slot pushes and pops its own.
        for (SlotNode slot : menu.slots) {
            slot.accept(this);
        }
        return menu;
    }

    /**
     * Slot node, pushes {@link RestrictionAction#MENU} and
     * {@link RestrictionCondition#NONE}, so only the generic MENU actions and conditionals may
     * be used.
     */
    @Override
    public ASTNode visitSlot(SlotNode slot) {
        ctx.push(RestrictionAction.MENU);
        rcCtx.push(RestrictionCondition.NONE);
        super.visitSlot(slot);
        ctx.pop(); rcCtx.pop();
        return slot;
    }

    /**
     * Conditional node. Checks that {@link AddAction#CONDITIONAL} is allowed
     * in the current context, then pushes a derived inner-action context so that
     * nested statements see the restricted set. The condition context is carried over
     * unchanged from the enclosing block.
     */
    @Override
    public ASTNode visitConditional(ConditionalNode cond) {
        // The conditional is checked against the enclosing context before its inner context is
        // pushed.
        ensureAllowed(AddAction.CONDITIONAL, cond.token);

        ctx.push(deriveInner(ctx.peek()));
        // The condition context is duplicated instead of left alone so the unconditional pop after
        // the visit stays balanced.
        rcCtx.push(rcCtx.isEmpty() ? RestrictionCondition.NONE : rcCtx.peek());
        super.visitConditional(cond);
        ctx.pop(); rcCtx.pop();
        return cond;
    }

    /**
     * Condition call node, resolves the condition name to a
     * {@link AddCondition} and checks it against the <em>current condition
     * context</em> (not the action context).
     */
    @Override
    public ASTNode visitConditionCall(ConditionCallNode call) {
        if (!rcCtx.isEmpty()) {
            AddCondition cond = AddCondition.searchByName(call.name);
            if (cond != null && !rcCtx.peek().isAllowed(cond)) {
                throw new SemanticException(call.token,
                        "'" + cond.displayName + "' cannot be used in this context.");
            }
        }
        return super.visitConditionCall(call);
    }

    /**
     * Random node. Checks that {@link AddAction#RANDOM} is allowed in the current
     * action context, then pushes a derived inner-action context for nested statements.
     */
    @Override
    public ASTNode visitRandom(RandomNode random) {
        ensureAllowed(AddAction.RANDOM, random.token);

        // Only the action stack is pushed here, so a random block must pop only ctx; popping rcCtx
        // too would unbalance the stacks.
        ctx.push(deriveInner(ctx.peek()));
        super.visitRandom(random);
        ctx.pop();
        return random;
    }

    /**
     * Derives the correct inner-action context for a conditional or random block
     * based on the parent context:
     * <ul>
     *   <li>{@code EVENT_X} → {@code EVENT_CONDITION_X}</li>
     *   <li>{@code MENU} → {@code MENU_CONDITIONAL}</li>
     *   <li>everything else (including {@code EVENT_CONDITION_X}) → {@code CONDITIONAL}</li>
     * </ul>
     */
    private RestrictionAction deriveInner(RestrictionAction parent) {
        String pname = parent.name();

        // The second check keeps a nested conditional inside an event conditional from turning
        // EVENT_CONDITION_X into EVENT_CONDITION_CONDITION_X.
        if (pname.startsWith("EVENT_") && !pname.startsWith("EVENT_CONDITION_")) {
            // replace changes every "EVENT_" in the name, not just the prefix, and valueOf throws
            // if the derived constant does not exist.
            return RestrictionAction.valueOf(
                    pname.replace("EVENT_", "EVENT_CONDITION_"));
        }
        if (pname.equals("MENU"))
            return RestrictionAction.MENU_CONDITIONAL;
        return RestrictionAction.CONDITIONAL;
    }

    /**
     * Checks that {@link AddAction#CANCEL_EVENT} is allowed in the current context.
     */
    @Override
    public ASTNode visitCancel(CancelNode cancel) {
        ensureAllowed(AddAction.CANCEL_EVENT, cancel.token);
        return super.visitCancel(cancel);
    }

    /**
     * Checks that {@link AddAction#VARIABLE} is allowed in the current context.
     */
    @Override
    public ASTNode visitAssignation(AssignationNode assign) {
        ensureAllowed(AddAction.VARIABLE, assign.token);
        return super.visitAssignation(assign);
    }

    /**
     * A {@code return} is always allowed directly in a {@link RestrictionAction#NONE}
     * context; anywhere else {@link AddAction#EXIT} must be allowed.
     */
    @Override
    public ASTNode visitVoidReturn(VoidReturnNode ret) {
        // A return directly in a void function, command or loop needs no EXIT permission; inside
        // any nested block or event it does.
        if (ctx.peek() != RestrictionAction.NONE) {
            ensureAllowed(AddAction.EXIT, ret.token);
        }
        return super.visitVoidReturn(ret);
    }

    /**
     * Checks that {@link AddAction#TRIGGER_FUNCTION} is allowed in the current context.
     */
    @Override
    public ASTNode visitVoidFunctionCall(VoidFunctionCallNode call) {
        ensureAllowed(AddAction.TRIGGER_FUNCTION, call.token);
        return super.visitVoidFunctionCall(call);
    }

    /**
     * Checks that {@link AddAction#TRIGGER_FUNCTION} is allowed in the current context.
     */
    @Override
    public ASTNode visitGlobalFunctionCall(GlobalFunctionCallNode call) {
        ensureAllowed(AddAction.TRIGGER_FUNCTION, call.token);
        return super.visitGlobalFunctionCall(call);
    }

    /**
     * Action call, resolves the action name to an {@link AddAction} and
     * checks it against the current action context.
     */
    @Override
    public ASTNode visitActionCall(ActionCallNode call) {
        AddAction act = AddAction.searchByName(call.name);
        // Unknown actions are rejected here with the call's token, before any context check.
        if (act == null)
            throw new SemanticException(call.token,
                    "Unknown action “" + call.name + "”");

        ensureAllowed(act, call.token);
        return super.visitActionCall(call);
    }

    /** Throws {@link SemanticException} if the given action is not allowed in the current action context. */
    private void ensureAllowed(AddAction action, Token t) {
        // peek assumes some scope has pushed a context. A statement visited outside any scope
        // would leave the stack empty and cause a NullPointerException here.
        RestrictionAction restriction = ctx.peek();
        if (!restriction.isAllowed(action)) {
            throw new SemanticException(t,
                    "'" + action.displayName + "' cannot be used in this context");
        }
    }
}

/*
 * Rewrites the AST into fresh node copies while resolving every variable reference against a stack
 * of scope frames, writing resolved types onto nodes and rejecting bad references. analyze pushes
 * an outermost frame copied from the known globals. Each body-opening construct pushes a frame at
 * the head of the deque, visits its statements, then pops it, so lookups run innermost-first.
 * Declarations write into the head frame, while use sites go through resolveOrDeclareGlobal, which
 * can add implicit VAR globals to both the outermost frame and the caller's global map.
 */
package com.teldavia.neohouse.compiler.visitors;

import com.teldavia.neohouse.compiler.ast.ASTNode;
import com.teldavia.neohouse.compiler.ast.expr.ExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.NormalExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.var.VariableNode;
import com.teldavia.neohouse.compiler.ast.main.ArgumentListNode;
import com.teldavia.neohouse.compiler.ast.main.MainNode;
import com.teldavia.neohouse.compiler.ast.main.ParameterListNode;
import com.teldavia.neohouse.compiler.ast.main.StatementListNode;
import com.teldavia.neohouse.compiler.ast.main_statements.CommandNode;
import com.teldavia.neohouse.compiler.ast.main_statements.EventNode;
import com.teldavia.neohouse.compiler.ast.main_statements.GlobalDeclarationNode;
import com.teldavia.neohouse.compiler.ast.main_statements.LoopNode;
import com.teldavia.neohouse.compiler.ast.main_statements.MenuNode;
import com.teldavia.neohouse.compiler.ast.main_statements.SlotNode;
import com.teldavia.neohouse.compiler.ast.main_statements.TupleFunctionNode;
import com.teldavia.neohouse.compiler.ast.main_statements.TypedFunctionNode;
import com.teldavia.neohouse.compiler.ast.main_statements.VoidFunctionNode;
import com.teldavia.neohouse.compiler.ast.statement.AssignationNode;
import com.teldavia.neohouse.compiler.ast.statement.ConditionalNode;
import com.teldavia.neohouse.compiler.ast.statement.DeclarationNode;
import com.teldavia.neohouse.compiler.ast.statement.RandomNode;
import com.teldavia.neohouse.compiler.ast.statement.RepeatNode;
import com.teldavia.neohouse.compiler.ast.statement.TupleDestructureNode;
import com.teldavia.neohouse.compiler.enums.VariableType;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.exceptions.SemanticException;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static scope checker. Walks the AST with a lexical scope stack to enforce:
 *
 * <ul>
 *   <li>Scope rules: local names shadow globals, same-scope duplicates are
 *       rejected, references to names declared locally elsewhere but not
 *       visible here are rejected.</li>
 *   <li>Type annotation of variable uses; unknown non-bare names become
 *       implicit globals of type {@code VAR}.</li>
 *   <li>Every bare identifier ({@link VariableNode#wasBare} is {@code true})
 *       must be declared somewhere, otherwise a diagnostic is produced.</li>
 * </ul>
 *
 * <p>Fresh lexical scopes are pushed for conditional then/else blocks, loop,
 * event, command, slot, repeat and random-option bodies.
 *
 * <p>Function declarations push one scope containing the function parameters;
 * their body statements run inside that scope.
 */
public class ScopeCheckingVisitor extends DefaultVisitor {

    /**
     * Shared with the caller: implicit globals found during the walk are written into this map, so
     * the caller sees them after analyze returns.
     */
    private final Map<String, VariableType> globalDecls;
    /**
     * Consulted only when a name is missing from every frame; membership then means the name
     * exists as a local somewhere out of reach, which is reported as an error.
     */
    private final Set<String> allLocalNames;   // every "holder.name" local key seen anywhere
    /**
     * The head is the innermost frame (push/peek) and the tail is the global frame (getLast);
     * iteration runs head to tail, which gives innermost-first lookup.
     */
    private final Deque<Map<String, VariableType>> scopeStack = new ArrayDeque<>();

    /**
     * @param globals   seed: top-of-file typed declarations. Mutable so the visitor
     *                  can record implicit globals as it walks the AST.
     * @param locals    every "holder.name" declared locally anywhere. Used to
     *                  detect references to locals outside their scope.
     */
    public ScopeCheckingVisitor(Map<String, VariableType> globals, Set<String> locals) {
        // Both references are kept as given rather than copied, so writes to globalDecls reach the
        // caller's map.
        this.globalDecls    = globals;
        this.allLocalNames  = locals;
    }

    // ──────────────────────────────────────────────────────
    //  Entry point
    // ──────────────────────────────────────────────────────

    @Override
    public MainNode analyze(MainNode main) {
        // The outermost frame starts as a copy, so declarations put into frames do not by
        // themselves change globalDecls.
        scopeStack.push(new HashMap<>(globalDecls));
        ASTNode result = main.accept(this);
        scopeStack.pop();
        // The root's visit must produce a MainNode, or this cast fails.
        return (MainNode) result;
    }

    // ──────────────────────────────────────────────────────
    //  Resolve a use site (read / assign) against the scope chain
    // ──────────────────────────────────────────────────────

    /**
     * Walks inward-out the scope stack looking for the variable, falling back
     * to the known globals and finally declaring an implicit global.
     *
     * @return resolved type
     * @throws SemanticException for "exists at a deeper scope, not here"
     */
    private VariableType resolveOrDeclareGlobal(String fullname, Token token, VariableNode varNode) {
        // Walk inward-out
        for (Map<String, VariableType> scope : scopeStack) {
            // The first hit wins, so a key in an inner frame shadows the same key in any outer
            // frame, including the global frame.
            if (scope.containsKey(fullname)) {
                VariableType vt = scope.get(fullname);
                // varNode is null when the caller only wants the type, as tuple destructuring
                // does; the node's own type is then left as it is.
                if (varNode != null) varNode.type = vt;
                return vt;
            }
        }

        // Known somewhere else (deeper local) → cross-scope reference error
        if (allLocalNames.contains(fullname)) {
            // Reached only when no frame holds the key. Because the seeded global frame is
            // searched in the loop first, a name that is both a seeded global and a local
            // elsewhere resolves to the global instead of throwing.
            throw new SemanticException(token,
                    "Ambiguous reference to '" + fullname
                    + "' (declared locally elsewhere, but not in this scope)");
        }

        // Known global → record it in the outermost scope and annotate type
        if (globalDecls.containsKey(fullname)) {
            VariableType vt = globalDecls.get(fullname);
            // Caching the name in the outermost frame means the next lookup for this key stops in
            // the loop above.
            scopeStack.getLast().put(fullname, vt);
            if (varNode != null) varNode.type = vt;
            return vt;
        }

        // Never seen → implicit global of type VAR
        VariableType vt = VariableType.VAR;
        // Written to both the caller's map and the global frame so the name stays known. For
        // example, the first assignment to an unseen name returns VAR, and every later use of it
        // also resolves to VAR.
        globalDecls.put(fullname, vt);
        scopeStack.getLast().put(fullname, vt);
        if (varNode != null) varNode.type = vt;
        return vt;
    }

    // ──────────────────────────────────────────────────────
    //  Declarations & assignments
    // ──────────────────────────────────────────────────────

    @Override
    public ASTNode visitGlobalDeclaration(GlobalDeclarationNode node) {
        // Keys combine holder and name, so the same name under different holders counts as
        // separate variables.
        String fullname = node.variable.holder + "." + node.variable.name;
        // Written into the head frame with no duplicate check, unlike visitDeclaration, so a
        // repeated global declaration replaces the earlier type.
        scopeStack.peek().put(fullname, node.variable.type);

        NormalExpressionNode newInit;
        VariableNode varCopy = new VariableNode(node.variable.type, node.variable.holder,
                                                 node.variable.name, node.variable.teamName, node.variable.token);

        // The initializer is visited after the name is registered, so a reference to the variable
        // inside its own initializer resolves to the declared type; a null initializer stays null.
        newInit = node.initializer != null ? (NormalExpressionNode) node.initializer.accept(this) : null;
        return new GlobalDeclarationNode(varCopy, newInit, node.token);
    }

    // ──────────────────────────────────────────────────────
    //  Function declarations – bind parameters in their own scope frame
    // ──────────────────────────────────────────────────────

    @Override
    public ASTNode visitTypedFunction(TypedFunctionNode fn) {
        // Parameters go into a fresh frame keyed like other variables; two parameters with the
        // same key collapse to one entry, and the later type wins.
        Map<String, VariableType> localScope = new HashMap<>();
        for (VariableNode param : fn.parameters.parameters) {
            String fullname = param.holder + "." + param.name;
            localScope.put(fullname, param.type);
        }

        // The body's statements run in this same frame. A local declared at the body's top level
        // with a parameter's key is therefore rejected as a duplicate, while one in a nested block
        // shadows it.
        scopeStack.push(localScope);
        StatementListNode newBody = (StatementListNode) fn.statements.accept(this);
        scopeStack.pop();

        // Parameters are copied rather than visited, so they are never resolved against outer
        // scopes.
        List<VariableNode> newParams = new ArrayList<>();
        for (VariableNode param : fn.parameters.parameters) {
            newParams.add(new VariableNode(param.type, param.holder, param.name,
                                           param.teamName, param.token));
        }
        ParameterListNode newParamList = new ParameterListNode(newParams);

        return new TypedFunctionNode(fn.name, fn.description, fn.icon, fn.returnType,
                                     newParamList, newBody, fn.isConst, fn.token);
    }

    @Override
    public ASTNode visitTupleFunction(TupleFunctionNode fn) {
        // Same frame handling as visitTypedFunction; the rebuilt node keeps the list of return
        // types instead of a single type.
        Map<String, VariableType> localScope = new HashMap<>();
        for (VariableNode param : fn.parameters.parameters) {
            String fullname = param.holder + "." + param.name;
            localScope.put(fullname, param.type);
        }

        scopeStack.push(localScope);
        StatementListNode newBody = (StatementListNode) fn.statements.accept(this);
        scopeStack.pop();

        List<VariableNode> newParams = new ArrayList<>();
        for (VariableNode param : fn.parameters.parameters) {
            newParams.add(new VariableNode(param.type, param.holder, param.name,
                                           param.teamName, param.token));
        }
        return new TupleFunctionNode(fn.name, fn.description, fn.icon, fn.returnTypes,
                                     new ParameterListNode(newParams), newBody,
                                     fn.isConst, fn.token);
    }

    @Override
    public ASTNode visitVoidFunction(VoidFunctionNode fn) {
        Map<String, VariableType> localScope = new HashMap<>();
        for (VariableNode param : fn.parameters.parameters) {
            String fullname = param.holder + "." + param.name;
            localScope.put(fullname, param.type);
        }

        scopeStack.push(localScope);
        StatementListNode newBody = (StatementListNode) fn.statements.accept(this);
        scopeStack.pop();

        List<VariableNode> newParams = new ArrayList<>();
        for (VariableNode param : fn.parameters.parameters) {
            newParams.add(new VariableNode(param.type, param.holder, param.name,
                                           param.teamName, param.token));
        }
        ParameterListNode newParamList = new ParameterListNode(newParams);

        return new VoidFunctionNode(fn.name, fn.description, fn.icon,
                                    newParamList, newBody, fn.isConst, fn.token);
    }

    @Override
    public ASTNode visitDeclaration(DeclarationNode decl) {
        String fullname = decl.variable.holder + "." + decl.variable.name;
        // Only the innermost frame is checked, so redeclaring a name from an enclosing block is
        // allowed and shadows it. For example, a name declared in a loop body and again inside a
        // conditional in that body passes, while two declarations directly in the same body fail.
        Map<String, VariableType> current = scopeStack.peek();
        if (current.containsKey(fullname)) {
            throw new SemanticException(decl.token,
                    "Duplicate declaration of '" + fullname + "' in this same scope");
        }
        current.put(fullname, decl.variable.type);
        VariableNode varCopy = new VariableNode(decl.variable.type, decl.variable.holder,
                                                 decl.variable.name, decl.variable.teamName, decl.variable.token);
        return new DeclarationNode(varCopy, decl.token);
    }

    @Override
    public ASTNode visitAssignation(AssignationNode assign) {
        String fullname = assign.variable.holder + "." + assign.variable.name;
        // The target is resolved before the right-hand side is visited. An assignment to an unseen
        // name therefore creates the implicit VAR global first, and a use of that name on the
        // right then finds it. Resolution also writes the type onto the original target node.
        VariableType vt = resolveOrDeclareGlobal(fullname, assign.token, assign.variable);

        NormalExpressionNode newRhs = (NormalExpressionNode) assign.value.accept(this);
        // The rebuilt target takes the resolved type, not the type the parsed node held.
        VariableNode newVar = new VariableNode(vt, assign.variable.holder, assign.variable.name,
                                               assign.variable.teamName, assign.variable.token);
        return new AssignationNode(newVar, assign.operator, newRhs, assign.token);
    }

    @Override
    public ASTNode visitVariable(VariableNode var) {
        String fullname = var.holder + "." + var.name;

        // The bare check must come before resolution, because resolveOrDeclareGlobal would declare
        // an implicit global and make every name look declared.
        if (var.wasBare) {
            // A bare name that exists only as an out-of-scope local passes this test and is then
            // rejected by the ambiguous-reference error during resolution.
            if (!isDeclaredAnywhere(fullname)) {
                throw new SemanticException(var.token,
                        "Unknown identifier '" + var.name + "' — not a constant, function parameter, or declared variable. If you meant a player variable, use 'p." + var.name + "' or declare it at the top of the file.");
            }
        }

        resolveOrDeclareGlobal(fullname, var.token, var);

        // var.type has just been set by resolution. A VAR variable accepts a fallback of any type;
        // otherwise, a variable resolved as STRING with a fallback of another type is rejected.
        if (var.fallback != null && var.type != VariableType.VAR && var.fallback.type != var.type)
            throw new SemanticException(var.token,
                    "Fallback value is a " + var.fallback.type + " but variable '" + var.name +
                    "' is a " + var.type + " — they must be the same type.");

        VariableNode copy = new VariableNode(var.type, var.holder, var.name,
                                             var.teamName, var.token);
        // The fallback node is shared with the original rather than rebuilt or visited.
        copy.fallback = var.fallback;
        return copy;
    }

    /** Like {@link #resolveOrDeclareGlobal} but never modifies the scope chain. */
    private boolean isDeclaredAnywhere(String fullname) {
        // Covers frames, known globals and out-of-scope locals alike, so it answers whether the
        // name exists at all, not whether it is visible here.
        for (Map<String, VariableType> scope : scopeStack) {
            if (scope.containsKey(fullname)) return true;
        }
        return globalDecls.containsKey(fullname) || allLocalNames.contains(fullname);
    }

    // ──────────────────────────────────────────────────────
    //  Lexical-scope-opening constructs
    // ──────────────────────────────────────────────────────

    @Override
    public ASTNode visitConditional(ConditionalNode cond) {
        // The condition is visited in the enclosing scope, before the then-frame exists; a null
        // condition stays null.
        ExpressionNode newCond = cond.condition == null
                ? null
                : (ExpressionNode) cond.condition.accept(this);

        // Then and else get separate frames, so a name declared in one branch is invisible in the
        // other, and both branches may declare the same name.
        scopeStack.push(new HashMap<>());
        StatementListNode newThen = (StatementListNode) cond.thenBlock.accept(this);
        scopeStack.pop();

        StatementListNode newElse = null;
        if (cond.elseBlock != null) {
            scopeStack.push(new HashMap<>());
            newElse = (StatementListNode) cond.elseBlock.accept(this);
            scopeStack.pop();
        }

        return new ConditionalNode(newCond, newThen, newElse, cond.token);
    }

    @Override
    public ASTNode visitLoop(LoopNode loop) {
        scopeStack.push(new HashMap<>());
        StatementListNode newBody = (StatementListNode) loop.statements.accept(this);
        scopeStack.pop();
        return new LoopNode(loop.name, loop.description, loop.icon,
                            newBody, loop.tickDelay, loop.isConst, loop.token);
    }

    @Override
    public ASTNode visitEvent(EventNode event) {
        scopeStack.push(new HashMap<>());
        StatementListNode newBody = (StatementListNode) event.statements.accept(this);
        scopeStack.pop();
        return new EventNode(event.event, newBody, event.isConst, event.token);
    }

    @Override
    public ASTNode visitCommand(CommandNode cmd) {
        scopeStack.push(new HashMap<>());
        StatementListNode newBody = (StatementListNode) cmd.statements.accept(this);
        scopeStack.pop();
        return new CommandNode(cmd.name, cmd.targeted, cmd.priority, cmd.listed,
                               newBody, cmd.isConst, cmd.token);
    }

    @Override
    public ASTNode visitMenu(MenuNode menu) {
        // The menu opens no frame itself; each slot gets its own through visitSlot, so slots
        // cannot see each other's locals.
        List<SlotNode> newSlots = new ArrayList<>();
        for (SlotNode slot : menu.slots) {
            newSlots.add((SlotNode) slot.accept(this));
        }
        return new MenuNode(menu.name, menu.rows, newSlots, menu.isConst, menu.token);
    }

    @Override
    public ASTNode visitSlot(SlotNode slot) {
        scopeStack.push(new HashMap<>());
        StatementListNode newBody = (StatementListNode) slot.statements.accept(this);
        scopeStack.pop();
        return new SlotNode(slot.slotId, slot.item, newBody, slot.token);
    }

    @Override
    public ASTNode visitRepeat(RepeatNode repeat) {
        scopeStack.push(new HashMap<>());
        StatementListNode newBody = (StatementListNode) repeat.statements.accept(this);
        scopeStack.pop();
        // The repeat count is carried over as it is; only the body is visited.
        return new RepeatNode(repeat.count, newBody, repeat.token);
    }

    @Override
    public ASTNode visitRandom(RandomNode random) {
        // Each option gets a fresh frame, so options are isolated like conditional branches; the
        // weights are passed through unchanged.
        List<StatementListNode> newOptions = new ArrayList<>();
        for (StatementListNode opt : random.statements) {
            scopeStack.push(new HashMap<>());
            StatementListNode rewritten = (StatementListNode) opt.accept(this);
            scopeStack.pop();
            newOptions.add(rewritten);
        }
        return new RandomNode(newOptions, random.weights, random.token);
    }

    // ──────────────────────────────────────────────────────
    //  Tuple destructuring
    // ──────────────────────────────────────────────────────

    @Override
    public ASTNode visitTupleDestructure(TupleDestructureNode node) {
        // Targets are resolved with a null node so that resolution does not overwrite the type
        // already on each target, which is the expected type compared below.
        for (VariableNode target : node.targets) {
            VariableType expectedType = target.type;
            String fullname = target.holder + "." + target.name;
            VariableType resolvedType = resolveOrDeclareGlobal(fullname, target.token, null);
            // A VAR resolution or a missing expected type skips the check. For example, a target
            // already resolved as STRING whose expected type is a different type throws here.
            if (resolvedType != VariableType.VAR && expectedType != null
                    && resolvedType != expectedType) {
                throw new SemanticException(target.token,
                        "Type mismatch: '" + fullname + "' is declared as "
                        + resolvedType + " but function returns " + expectedType);
            }
            // Annotate the type so downstream passes know it
            target.type = expectedType;
        }

        // Arguments are visited after the targets are resolved, so a target first seen here is
        // already an implicit global when the arguments are checked.
        ArgumentListNode newArgs = (ArgumentListNode) node.arguments.accept(this);
        // The original target nodes, with their types reassigned above, are reused rather than
        // copied.
        return new TupleDestructureNode(node.targets, node.operator, node.functionName, newArgs, node.token);
    }
}

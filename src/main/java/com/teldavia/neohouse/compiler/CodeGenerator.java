/*
 * Compiles a parsed script tree into one GroupAction of chat, menu and anvil steps that rebuild
 * the script's functions, loops, events, commands and custom menus in game. generate first emits
 * chat commands for global variables that have constant initializers. It then opens /function,
 * reads the existing names, and creates or recreates each symbol's shell according to the
 * configured OverrideMode. Finally it writes each symbol's content in script order. Content comes
 * from generateStatements, which dispatches each statement to a builder and turns a leading run of
 * repeated statements into copy and paste steps. The class keeps no fields, so the only link
 * between steps is their order, where keys marked while creating shells are matched by
 * RunIfCreatedAction around the content.
 */
package com.teldavia.neohouse.compiler;

import com.teldavia.neohouse.actions.Action;
import com.teldavia.neohouse.actions.actiontypes.ChatAction;
import com.teldavia.neohouse.actions.actiontypes.CheckSlotEmptyAction;
import com.teldavia.neohouse.actions.actiontypes.ClientMessageAction;
import com.teldavia.neohouse.actions.actiontypes.DeleteAllAction;
import com.teldavia.neohouse.actions.actiontypes.GroupAction;
import com.teldavia.neohouse.actions.actiontypes.IfFunctionExistsAction;
import com.teldavia.neohouse.actions.actiontypes.MarkCreatedAction;
import com.teldavia.neohouse.actions.actiontypes.ReadFunctionNamesAction;
import com.teldavia.neohouse.actions.actiontypes.RunIfCreatedAction;
import com.teldavia.neohouse.actions.actiontypes.WaitForChatAction;
import com.teldavia.neohouse.compiler.ast.expr.BinaryExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.BooleanExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.ConditionCallNode;
import com.teldavia.neohouse.compiler.ast.expr.ExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.LogicalExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.NormalExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.UnaryExpressionNode;
import com.teldavia.neohouse.compiler.ast.expr.constants.BoolValue;
import com.teldavia.neohouse.compiler.ast.expr.constants.ConstantPrimitive;
import com.teldavia.neohouse.compiler.ast.expr.constants.ConstantPrimitiveNode;
import com.teldavia.neohouse.compiler.ast.expr.constants.DoubleValue;
import com.teldavia.neohouse.compiler.ast.expr.constants.LongValue;
import com.teldavia.neohouse.compiler.ast.expr.constants.StringValue;
import com.teldavia.neohouse.compiler.ast.expr.var.PlaceholderNode;
import com.teldavia.neohouse.compiler.ast.expr.var.VariableNode;
import com.teldavia.neohouse.compiler.ast.main.MainNode;
import com.teldavia.neohouse.compiler.ast.main.MainStatementNode;
import com.teldavia.neohouse.compiler.ast.main.StatementListNode;
import com.teldavia.neohouse.compiler.ast.main.StatementNode;
import com.teldavia.neohouse.compiler.ast.main_statements.CommandNode;
import com.teldavia.neohouse.compiler.ast.main_statements.EventNode;
import com.teldavia.neohouse.compiler.ast.main_statements.GlobalDeclarationNode;
import com.teldavia.neohouse.compiler.ast.main_statements.LoopNode;
import com.teldavia.neohouse.compiler.ast.main_statements.MenuNode;
import com.teldavia.neohouse.compiler.ast.main_statements.SlotNode;
import com.teldavia.neohouse.compiler.ast.main_statements.VoidFunctionNode;
import com.teldavia.neohouse.compiler.ast.statement.ActionCallNode;
import com.teldavia.neohouse.compiler.ast.statement.AssignationNode;
import com.teldavia.neohouse.compiler.ast.statement.CancelNode;
import com.teldavia.neohouse.compiler.ast.statement.ConditionalNode;
import com.teldavia.neohouse.compiler.ast.statement.DeclarationNode;
import com.teldavia.neohouse.compiler.ast.statement.GlobalFunctionCallNode;
import com.teldavia.neohouse.compiler.ast.statement.RandomNode;
import com.teldavia.neohouse.compiler.ast.statement.VoidFunctionCallNode;
import com.teldavia.neohouse.compiler.ast.statement.VoidReturnNode;
import com.teldavia.neohouse.compiler.enums.AssignmentOperator;
import com.teldavia.neohouse.compiler.enums.BinaryOperator;
import com.teldavia.neohouse.compiler.enums.BooleanOperator;
import com.teldavia.neohouse.compiler.enums.Holder;
import com.teldavia.neohouse.compiler.enums.LogicalOperator;
import com.teldavia.neohouse.compiler.enums.UnaryOperator;
import com.teldavia.neohouse.config.NeoHouseConfig;
import com.teldavia.neohouse.config.OverrideMode;
import com.teldavia.neohouse.constants.AddAction;
import com.teldavia.neohouse.constants.AddCondition;
import com.teldavia.neohouse.constants.AmountCheck;
import com.teldavia.neohouse.constants.Comparator;
import com.teldavia.neohouse.constants.DamageCause;
import com.teldavia.neohouse.constants.Enchant;
import com.teldavia.neohouse.constants.FishingEnvironment;
import com.teldavia.neohouse.constants.Gamemode;
import com.teldavia.neohouse.constants.InventorySlots;
import com.teldavia.neohouse.constants.Lobby;
import com.teldavia.neohouse.constants.Operator;
import com.teldavia.neohouse.constants.Others;
import com.teldavia.neohouse.constants.Permission;
import com.teldavia.neohouse.constants.Placeholder;
import com.teldavia.neohouse.constants.PortalType;
import com.teldavia.neohouse.constants.Potion;
import com.teldavia.neohouse.constants.RestrictedOperator;
import com.teldavia.neohouse.constants.RestrictionAction;
import com.teldavia.neohouse.constants.RestrictionCondition;
import com.teldavia.neohouse.constants.Sound;
import com.teldavia.neohouse.constants.Teleport;
import com.teldavia.neohouse.constants.Time;
import com.teldavia.neohouse.constants.Weather;
import com.teldavia.neohouse.constants.WhatCheck;
import com.teldavia.neohouse.constants.WhereCheck;
import com.teldavia.neohouse.factories.ActionFactory;
import com.teldavia.neohouse.factories.ConditionFactory;
import com.teldavia.neohouse.factories.MovementFactory;
import com.teldavia.neohouse.factories.params.DropItemParams;
import com.teldavia.neohouse.factories.params.PlaySoundParams;
import com.teldavia.neohouse.factories.params.TitleParams;
import com.teldavia.neohouse.factories.params.VariableParams;
import com.teldavia.neohouse.utils.ActionBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stateless generator: each call builds fresh action lists, so one instance can be reused across
 * scripts.
 */
public class CodeGenerator {

    /**
     * Builds the whole output in one ordered list. Initializers come first, then shell creation,
     * then content, so that content steps never run before the shell they write into.
     */
    public Action generate(MainNode main) {
        List<Action> parts = new ArrayList<>();
        // The mode is read once per call, so every symbol in one run is judged against the same
        // setting.
        OverrideMode mode = NeoHouseConfig.get().overrideMode;

        for (MainStatementNode stmt : main.statements) {
            // Declarations without an initializer emit nothing. A PLAYER-held initializer throws
            // inside generateGlobalInitializer, which aborts generation of the whole script.
            if (stmt instanceof GlobalDeclarationNode decl && decl.initializer != null) {
                parts.add(generateGlobalInitializer(decl));
                // Each initializer command gets its own wait step right after it, so two
                // initialized globals add four parts in the order command, wait, command, wait.
                parts.add(new WaitForChatAction("variable", 30));
            }
        }

        // NEVER mode returns here, before copy detection, so in that mode X$N functions are
        // created and filled like any other function.
        if (mode == OverrideMode.NEVER) {
            generateNeverMode(main, parts);
            return new GroupAction(parts);
        }

        // open /function and read the existing function names, then create or recreate each symbol's shell
        parts.add(new ActionBuilder().closeAll().sendChatAndWait("/function").get());
        parts.add(new ReadFunctionNamesAction());
        for (MainStatementNode stmt : main.statements) {
            // const symbols are only overridden in ALWAYS mode
            boolean override = mode == OverrideMode.ALWAYS || !stmtIsConst(stmt);
            if (override) {
                // recreateFunctionStub reopens /function itself, so each recreation starts from a
                // closed screen regardless of where the previous step left off.
                if (stmt instanceof VoidFunctionNode fn) parts.add(recreateFunctionStub(fn.name));
                else if (stmt instanceof LoopNode loop) parts.add(recreateFunctionStub(loop.name));
                else if (stmt instanceof CommandNode cmd) {
                    // Commands and menus leave their editor with exit(true) after recreation, so
                    // the next symbol starts from a known state.
                    parts.add(MovementFactory.goAndRecreateCommand(cmd.name, cmd.targeted, cmd.priority, cmd.listed));
                    parts.add(MovementFactory.exit(true));
                } else if (stmt instanceof MenuNode menu) {
                    parts.add(MovementFactory.goAndRecreateMenu(menu.name, menu.rows));
                    parts.add(MovementFactory.exit(true));
                }
            } else {
                // create the shell only if the symbol is missing; otherwise print a text warning
                if (stmt instanceof VoidFunctionNode fn) parts.add(createShellUsingRead(fn.name, "function"));
                else if (stmt instanceof LoopNode loop) parts.add(createShellUsingRead(loop.name, "loop"));
                else if (stmt instanceof MenuNode menu) parts.add(createMenuShellIfAbsent(menu.name, menu.rows));
            }
        }

        // "copies" (X$N with X defined) are not generated on their own: the original's content is pasted into them
        Map<String, VoidFunctionNode> fnByName = collectFunctions(main);
        // Passing true in ALWAYS mode lets a copy pair with its base even when only one of them is
        // const.
        FunctionCopies fnCopies = findFunctionCopies(main, fnByName, mode == OverrideMode.ALWAYS);
        Map<String, List<String>> copiesOf = fnCopies.copiesOf();
        Set<String> isCopy = fnCopies.isCopy();

        // Second pass: content is written in script order, after every shell from the first pass
        // exists.
        for (MainStatementNode stmt : main.statements) {
            boolean override = mode == OverrideMode.ALWAYS || !stmtIsConst(stmt);
            if (stmt instanceof VoidFunctionNode fn) {
                // The isCopy set is not consulted in this branch, so a non-overridden function is
                // generated on its own even if it was recorded as a copy.
                if (!override) {
                    // only generate content if the function was created in this run
                    parts.add(new RunIfCreatedAction(fnKey(fn.name), generateFunction(fn)));
                } else {
                    // Skipping a copy is safe even when it appears before its base in the script,
                    // because its shell was already created in the first loop and the base fills
                    // it later.
                    if (isCopy.contains(fn.name)) continue; // filled together with its original
                    List<String> copies = copiesOf.getOrDefault(fn.name, List.of());
                    // A base with at least one copy is generated once and pasted into each copy; a
                    // base without copies goes through the plain path.
                    parts.add(!copies.isEmpty() ? generateFunctionWithCopies(fn, copies) : generateFunction(fn));
                }
            } else if (stmt instanceof EventNode event) {
                // Events have no shell step; when not overridden they are only filled if their
                // content area is empty.
                parts.add(override ? generateEvent(event) : generateEventIfEmpty(event));
            } else if (stmt instanceof LoopNode loop) {
                // A non-overridden loop uses the same fn: key as functions, because
                // createShellUsingRead marks loops with fnKey too.
                parts.add(override ? generateLoop(loop) : new RunIfCreatedAction(fnKey(loop.name), generateLoop(loop)));
            } else if (stmt instanceof CommandNode cmd) {
                parts.add(override ? generateCommand(cmd) : generateCommandIfAbsent(cmd));
            } else if (stmt instanceof MenuNode menu) {
                // Menus use the menu: key, which createMenuShellIfAbsent marks when it actually
                // creates the menu.
                parts.add(override ? generateMenu(menu) : new RunIfCreatedAction(menuKey(menu.name), generateMenu(menu)));
            }
        }

        return new GroupAction(parts);
    }

    /** NEVER mode: first create the shells of missing functions, loops and menus, then fill only the symbols
     *  created in this run. Events are only written when empty and commands only when absent. */
    private void generateNeverMode(MainNode main, List<Action> parts) {
        // Same opening as the override path: close everything, open /function, and read the names
        // that the existence checks below rely on.
        parts.add(new ActionBuilder().closeAll().sendChatAndWait("/function").get());
        parts.add(new ReadFunctionNamesAction());
        // 1) create the shells of missing functions, loops and menus
        for (MainStatementNode stmt : main.statements) {
            // In this mode every function, loop and menu goes through an existence check, and none
            // is ever removed or recreated.
            if (stmt instanceof VoidFunctionNode fn) parts.add(createShellUsingRead(fn.name, "function"));
            else if (stmt instanceof LoopNode loop) parts.add(createShellUsingRead(loop.name, "loop"));
            else if (stmt instanceof MenuNode menu) parts.add(createMenuShellIfAbsent(menu.name, menu.rows));
        }
        // 2) content: only for the symbols created above
        for (MainStatementNode stmt : main.statements) {
            if (stmt instanceof VoidFunctionNode fn) {
                // Content is wrapped so it runs only when the matching fn: key was marked in step
                // 1. A symbol that already existed is left untouched apart from the warning.
                parts.add(new RunIfCreatedAction(fnKey(fn.name), generateFunction(fn)));
            } else if (stmt instanceof LoopNode loop) {
                parts.add(new RunIfCreatedAction(fnKey(loop.name), generateLoop(loop)));
            } else if (stmt instanceof EventNode event) {
                parts.add(generateEventIfEmpty(event));
            } else if (stmt instanceof CommandNode cmd) {
                parts.add(generateCommandIfAbsent(cmd));
            } else if (stmt instanceof MenuNode menu) {
                parts.add(new RunIfCreatedAction(menuKey(menu.name), generateMenu(menu)));
            }
        }
    }

    /** Removes an existing function of that name, then creates it again through the /function anvil. */
    private Action recreateFunctionStub(String name) {
        // The removal is wrapped in an existence check with no else branch, so a missing function
        // skips straight to creation through the anvil.
        return new ActionBuilder()
                .closeAll().sendChatAndWait("/function")
                .append(new IfFunctionExistsAction(name, new ActionBuilder().removeFunctionIfPresent(name).get(), null))
                .anvilInput(name, Others.GENERAL_ADD_H6)
                .get();
    }

    /** Creates the function if it is missing from the read /function names and marks it as created;
     *  otherwise prints a client-side warning. */
    private Action createShellUsingRead(String name, String kind) {
        // create path: create the function and mark it as created
        Action createStub = new ActionBuilder()
                .closeAll().sendChatAndWait("/function")
                .anvilInput(name, Others.GENERAL_ADD_H6)
                .append(new MarkCreatedAction(fnKey(name)))
                .get();
        // skip path: client-side text warning only
        Action warn = new ClientMessageAction("Skipped " + kind + " '" + name + "' — already exists.", true);
        // The arguments are ordered existing-then-missing: an existing name gets the warning, and
        // a missing one gets the create-and-mark path. The kind argument only changes the warning
        // text, so functions and loops share the fn: key.
        return new IfFunctionExistsAction(name, warn, createStub);
    }

    /** Sets a function's description and icon through its settings. Returns a no-op if neither is set. */
    private Action setFunctionMeta(String name, String description, String icon) {
        // Whitespace-only text counts as no description. For example, "   " with a null icon
        // returns an empty group and never opens the settings.
        boolean hasDesc = description != null && !description.trim().isEmpty();
        if (!hasDesc && icon == null) return new GroupAction(List.of());
        // Each setting is applied only when present, so a function with an icon but no description
        // opens the settings and edits only the icon.
        return new ActionBuilder()
                .gotoFunction(true, name, false)
                .onlyIf(hasDesc, () -> new ActionBuilder().searchForChat("Edit Description", description))
                .onlyIf(icon != null, () -> new ActionBuilder().search("Edit Icon").customItem(icon))
                .closeAll()
                .get();
    }

    /** Creates a custom menu with the given row count if no menu of that name is listed in /custommenu and marks
     *  it as created; otherwise prints a client-side warning. */
    private Action createMenuShellIfAbsent(String name, int rows) {
        // The size label is built to be searched as option text: rows 1 gives "1 Row" and rows 3
        // gives "3 Rows".
        String rowsLabel = (rows == 1) ? "1 Row" : rows + " Rows";
        // The creation path types the name into the anvil. For sizes other than 1 row it opens the
        // new menu and picks the size option. The created key is marked only after closing, so the
        // content pass sees the menu as created only when this whole path has run.
        ActionBuilder create = new ActionBuilder()
                .anvilInput(name, Others.GENERAL_ADD_H6)
                // set the menu size when it isn't 1 row
                .onlyIf(rows != 1, () -> new ActionBuilder()
                        .gotoCustomMenu(name, true)
                        .search("Change Menu Size")
                        .search(rowsLabel))
                .closeAll()
                .append(new MarkCreatedAction(menuKey(name)));
        // The skip path closes the menu list before warning, so the next step does not start
        // inside /custommenu.
        ActionBuilder skip = new ActionBuilder()
                .closeAll()
                .append(new ClientMessageAction("Skipped menu '" + name + "' — already exists.", true));
        // The name is searched in the /custommenu list. The fourth argument is the found path and
        // the fifth is the not-found path, in the same order generateCommandIfAbsent uses for its
        // warning and creation.
        return new ActionBuilder()
                .closeAll().sendChatAndWait("/custommenu")
                .search(name, null, false, skip, create)
                .get();
    }

    /** Marker key for the existence registry: "fn:NAME" for functions/loops, "menu:NAME" for menus. */
    private static String fnKey(String name) { return "fn:" + name; }
    /**
     * Separate prefixes keep a function and a menu with the same name apart: "fn:shop" and
     * "menu:shop" are different keys.
     */
    private static String menuKey(String name) { return "menu:" + name; }

    /** Index of every VoidFunction defined in this script by name. Used to spot "copies" (X$N with X defined). */
    private static Map<String, VoidFunctionNode> collectFunctions(MainNode main) {
        // LinkedHashMap keeps script order. If a name is defined twice, the later definition
        // replaces the earlier one in the index.
        Map<String, VoidFunctionNode> fnByName = new LinkedHashMap<>();
        for (MainStatementNode s : main.statements) {
            if (s instanceof VoidFunctionNode vf) fnByName.put(vf.name, vf);
        }
        return fnByName;
    }

    /** Result of detecting "copies" (X$N with X defined): which names are copies, and the copies for each base. */
    private record FunctionCopies(Map<String, List<String>> copiesOf, Set<String> isCopy) {}

    /** Detects "copies" (X$N with N all digits and X defined in this script), grouped by their base function.
     *  Unless every symbol is overridden, a copy must be const exactly when its base is. */
    private static FunctionCopies findFunctionCopies(MainNode main, Map<String, VoidFunctionNode> definedFunctions, boolean overrideAll) {
        // Copies are listed under their base in script order, which is the order
        // generateFunctionWithCopies pastes into them.
        Map<String, List<String>> copiesOf = new LinkedHashMap<>();
        Set<String> isCopy = new HashSet<>();
        for (MainStatementNode s : main.statements) {
            if (!(s instanceof VoidFunctionNode vf)) continue;
            // The last '$' splits the name, so "a$b$2" has base "a$b" and tail "2".
            int dollar = vf.name.lastIndexOf('$');
            // A '$' at index 0 (e.g. "$3") or no '$' at all gives dollar <= 0, which avoids an
            // empty base name.
            if (dollar <= 0) continue; // not an X$N name
            String tail = vf.name.substring(dollar + 1);
            String base = vf.name.substring(0, dollar);
            // "foo$" (empty tail) and "foo$2a" (non-digit tail) are rejected. Character.isDigit
            // also accepts non-ASCII Unicode digits.
            if (tail.isEmpty() || !tail.chars().allMatch(Character::isDigit)) continue;
            if (!definedFunctions.containsKey(base)) continue; // no original -> not a copy
            // The base pastes only into copies overridden like itself; any other is written alone.
            if (!overrideAll && definedFunctions.get(base).isConst != vf.isConst) continue;
            copiesOf.computeIfAbsent(base, k -> new ArrayList<>()).add(vf.name);
            // A copy is recorded in both structures at once, so every name in isCopy appears in
            // exactly one copiesOf list.
            isCopy.add(vf.name);
        }
        return new FunctionCopies(copiesOf, isCopy);
    }

    /** Returns true if the statement node is a const-qualified symbol. Non-symbol statements always return false. */
    private static boolean stmtIsConst(MainStatementNode stmt) {
        return switch (stmt) {
            case VoidFunctionNode fn -> fn.isConst;
            case EventNode ev -> ev.isConst;
            case LoopNode loop -> loop.isConst;
            case CommandNode cmd -> cmd.isConst;
            case MenuNode menu -> menu.isConst;
            default -> false;
        };
    }

    // ---- Symbols ----

    private Action generateFunction(VoidFunctionNode fn) {
        // Metadata is set first through the function's settings, then the function's actions are
        // opened for the statements, and exit(true) leaves the editor before the next symbol.
        List<Action> parts = new ArrayList<>();
        parts.add(setFunctionMeta(fn.name, fn.description, fn.icon));
        parts.add(MovementFactory.goToFunction(false, fn.name));
        parts.add(generateStatements(fn.statements, RestrictionAction.NONE, RestrictionCondition.NONE));
        parts.add(MovementFactory.exit(true));
        return new GroupAction(parts);
    }

    /** Generates a function's content and copies it, then clears each of its "copies" (X$N with X defined)
     *  and pastes the same content into them. */
    private Action generateFunctionWithCopies(VoidFunctionNode fn, List<String> copyNames) {
        // Same steps as generateFunction up to the statements. The content is copied while still
        // inside the base, before exit, so the copy step sees the freshly written actions.
        List<Action> parts = new ArrayList<>();
        parts.add(setFunctionMeta(fn.name, fn.description, fn.icon));
        parts.add(MovementFactory.goToFunction(false, fn.name));
        parts.add(generateStatements(fn.statements, RestrictionAction.NONE, RestrictionCondition.NONE));
        parts.add(new ActionBuilder().copyContext().get());
        parts.add(MovementFactory.exit(true));
        // Copies get no setFunctionMeta step, so no description or icon is applied to them here.
        // Each one is opened, emptied with DeleteAllAction(10), pasted into and left.
        for (String copyName : copyNames) {
            parts.add(MovementFactory.goToFunction(false, copyName));
            parts.add(new ActionBuilder().append(new DeleteAllAction(10)).get()); // clear the copy's old content
            parts.add(new ActionBuilder().pasteContext().get()); // paste the original's content
            parts.add(MovementFactory.exit(true));
        }
        return new GroupAction(parts);
    }

    private Action generateEvent(EventNode event) {
        // For example, an event whose enum name is JOIN looks up RestrictionAction.EVENT_JOIN.
        // valueOf throws IllegalArgumentException if no constant has that name. The condition
        // restriction is then derived from that action restriction.
        String key = "EVENT_" + event.event.name();
        RestrictionAction ra = RestrictionAction.valueOf(key);
        RestrictionCondition rc = ra.conditionContext();

        List<Action> parts = new ArrayList<>();
        parts.add(MovementFactory.goToEvent(event.event));
        // Events get no shell or recreate step in this class, so their old content is removed here
        // before the new statements are written.
        parts.add(new ActionBuilder().append(new DeleteAllAction(10)).get()); // clear old content
        parts.add(generateStatements(event.statements, ra, rc));
        parts.add(MovementFactory.exit(true));

        return new GroupAction(parts);
    }

    private Action generateLoop(LoopNode loop) {
        // Whitespace-only descriptions are treated as absent, as in setFunctionMeta.
        boolean hasDesc = loop.description != null && !loop.description.trim().isEmpty();
        List<Action> parts = new ArrayList<>();
        // Statements are written first and the settings afterwards. The settings step carries the
        // loop's description, icon and delay, so loops never go through setFunctionMeta.
        parts.add(MovementFactory.goToFunction(false, loop.name));
        parts.add(generateStatements(loop.statements, RestrictionAction.NONE, RestrictionCondition.NONE));
        // description, icon and repeat delay are set from the loop's settings
        parts.add(new ActionBuilder()
                .gotoFunction(true, loop.name, false)
                .onlyIf(hasDesc, () -> new ActionBuilder().searchForChat("Edit Description", loop.description))
                .onlyIf(loop.icon != null, () -> new ActionBuilder().search("Edit Icon").customItem(loop.icon))
                .searchForAnvil("Automatic Execution", String.valueOf(loop.tickDelay))
                .closeAll()
                .get());
        return new GroupAction(parts);
    }

    private Action generateCommand(CommandNode cmd) {
        List<Action> parts = new ArrayList<>();
        // go to the command's actions
        parts.add(new ActionBuilder().gotoCommand(false, cmd.name, true).get());
        parts.add(generateStatements(cmd.statements, RestrictionAction.NONE, RestrictionCondition.NONE));
        parts.add(MovementFactory.exit(true));
        return new GroupAction(parts);
    }

    private Action generateMenu(MenuNode menu) {
        List<Action> parts = new ArrayList<>();
        parts.add(MovementFactory.goToMenuGrid(menu.name));

        // Slots are written in script order. Each generateSlot ends by clicking the back slot, so
        // the next slot starts from the menu grid.
        for (SlotNode slot : menu.slots) {
            parts.add(generateSlot(slot));
        }

        parts.add(MovementFactory.exit(true));
        return new GroupAction(parts);
    }

    // ---- Non-override-mode helpers ----

    /** Creates and fills a command if it isn't listed in /command.
     *  If it already exists, prints a text warning and skips (no content is written). */
    private Action generateCommandIfAbsent(CommandNode cmd) {
        // The warning path closes the command list first and writes no content.
        Action warn = new GroupAction(List.of(
                new ActionBuilder().closeAll().get(),
                new ClientMessageAction("Skipped command '/" + cmd.name + "' — already exists.", true)));
        // Creation and filling happen in one branch. Unlike functions and menus, no
        // MarkCreatedAction is needed because the content is not written in a later pass.
        Action createAndFill = new ActionBuilder()
                .anvilInput(cmd.name, Others.GENERAL_ADD_H6)
                .append(new ActionBuilder().gotoCommand(true, cmd.name, true).get())
                .append(generateStatements(cmd.statements, RestrictionAction.NONE, RestrictionCondition.NONE))
                .closeAll()
                .get();
        return new ActionBuilder()
                .closeAll().sendChatAndWait("/command")
                .search("/" + cmd.name, null, false, new ActionBuilder().append(warn), new ActionBuilder().append(createAndFill))
                .get();
    }

    /** Writes an event's content only if the event is still empty; otherwise prints a text warning. */
    private Action generateEventIfEmpty(EventNode event) {
        String key = "EVENT_" + event.event.name();
        // Same event-to-restriction lookup as generateEvent, with the same
        // IllegalArgumentException when no EVENT_ constant matches.
        RestrictionAction ra = RestrictionAction.valueOf(key);
        RestrictionCondition rc = ra.conditionContext();
        Action warn = new GroupAction(List.of(
                new ActionBuilder().closeAll().get(),
                new ClientMessageAction("Skipped event '" + event.event.name() + "' — already has content.", true)));
        // The fill path keeps DeleteAllAction(10) even though it only runs on an empty event, and
        // it ends with exit(true), while the warning path only closes.
        Action fill = new GroupAction(List.of(
                new DeleteAllAction(10),
                generateStatements(event.statements, ra, rc),
                MovementFactory.exit(true)));
        return new GroupAction(List.of(
                MovementFactory.goToEvent(event.event),
                new CheckSlotEmptyAction(10, fill, warn)));
    }

    // ---- Menu Slots ----

    private Action generateSlot(SlotNode slot) {
        List<Action> parts = new ArrayList<>();
        // open the slot and put the item in
        parts.add(new ActionBuilder()
                .clickSlotAndWait(slot.slotId, false)
                .customItem(slot.item)
                .clickSlotAndWait(slot.slotId, true)
                .get());
        // write the slot's on-click content
        parts.add(generateStatements(slot.statements, RestrictionAction.MENU, RestrictionCondition.NONE));
        // return to the menu grid via its back slot
        parts.add(new ActionBuilder().clickSlotAndWait(Others.GENERAL_GO_BACK_H6, true).get());
        return new GroupAction(parts);
    }

    // ---- Global initializer ----

    private Action generateGlobalInitializer(GlobalDeclarationNode decl) {
        // Only a literal initializer is accepted. A bool true on global flag gives "/variable
        // global set flag 1", and a team variable inserts the team name before the variable name.
        if (decl.initializer instanceof ConstantPrimitiveNode c) {
            // String values are inserted as-is with no quoting, so their text goes straight into
            // the chat command.
            String value = primitiveToInitString(c.value);
            String cmd = switch (decl.variable.holder) {
                case GLOBAL -> "/variable global set " + decl.variable.name + " " + value;
                case TEAM -> "/variable team set " + decl.variable.teamName + " " + decl.variable.name + " " + value;
                case PLAYER -> throw new IllegalStateException("Player variables cannot have initializers");
            };
            return new ChatAction(cmd);
        }
        // Reached for any non-literal initializer such as a variable or an expression.
        throw new IllegalStateException("Variable initializer must be a constant value (e.g. 0, 1.5, \"text\")");
    }

    private String primitiveToInitString(ConstantPrimitive prim) {
        // Same mapping as primitiveToString: strings raw, numbers through their wrapper's
        // toString, booleans as "1" or "0".
        return switch (prim) {
            case StringValue s -> s.value;
            case LongValue l -> l.toString();
            case DoubleValue d -> d.toString();
            case BoolValue b -> b.value ? "1" : "0";
        };
    }

    // ---- Repeat detection (for chest copy/paste optimization) ----

    private record RepeatPattern(int period, int count) {}

    /**
     * Finds the smallest period [1..n/2] where stmts[startIdx..] repeats at least twice,
     * using toString() equality.
     */
    private RepeatPattern findRepeat(List<StatementNode> stmts, int startIdx) {
        // Trace for [A,B,A,B,A] from index 0: n is 5. Period 1 fails at once (B vs A), leaving
        // count 1. Period 2 compares indexes 2 and 3 with 0 and 1, which match, so count becomes 2
        // and the result is (2,2). The trailing A is left for the caller.
        int n = stmts.size() - startIdx;
        // Periods are tried from the smallest, so [A,A,A,A] yields (1,4), not (2,2). With fewer
        // than two remaining statements the loop does not run and null is returned.
        for (int period = 1; period <= n / 2; period++) {
            int maxReps = n / period;
            int count = 1;
            // Repetitions must be consecutive from startIdx, and counting stops at the first
            // mismatching period, so a later repeat after a gap is not counted.
            for (int rep = 1; rep < maxReps; rep++) {
                boolean match = true;
                for (int j = 0; j < period; j++) {
                    // Equality is decided by toString(), which unlike toShortString() keeps full
                    // doubles and variable fallbacks, so two statements that print the same are
                    // treated as identical content.
                    String a = stmts.get(startIdx + j).toString();
                    String b = stmts.get(startIdx + rep * period + j).toString();
                    if (!a.equals(b)) { match = false; break; }
                }
                if (!match) break;
                count = rep + 1;
            }
            // Returns the first period with at least two consecutive repetitions. Longer periods
            // are not tried once a shorter one works.
            if (count > 1) return new RepeatPattern(period, count);
        }
        return null;
    }

    // ---- Statements (generic rules) ----

    private Action generateStatements(StatementListNode stmts, RestrictionAction ra, RestrictionCondition rc) {
        // Turns one block of statements into actions in order, each statement compiled with the
        // given restrictions.
        List<StatementNode> list = stmts.statements;
        List<Action> actions = new ArrayList<>();
        // Repeat compression is only attempted while nothing has been emitted into this container,
        // so the copy step always follows exactly one period of statements.
        boolean containerEmpty = true;
        int i = 0;

        while (i < list.size()) {
            if (containerEmpty) {
                // Because of that flag, only a repeat starting at the first statement is
                // compressed. [C,A,A] emits C, then A and A separately, while [A,B,A,B,C] emits A,
                // B, copy, one paste, then C.
                RepeatPattern rp = findRepeat(list, i);
                if (rp != null) {
                    for (int j = i; j < i + rp.period; j++) {
                        actions.add(generateStatement(list.get(j), ra, rc));
                    }
                    actions.add(new ActionBuilder().copyContext().get());
                    // The count includes the written period, so a count of 3 gives one copy and
                    // two pastes.
                    for (int k = 1; k < rp.count; k++) {
                        actions.add(new ActionBuilder().pasteContext().get());
                    }
                    i += rp.period * rp.count;
                    containerEmpty = false;
                    continue;
                }
            }
            actions.add(generateStatement(list.get(i), ra, rc));
            containerEmpty = false;
            i++;
        }

        return new GroupAction(actions);
    }

    private Action generateStatement(StatementNode stmt, RestrictionAction ra, RestrictionCondition rc) {
        return switch (stmt) {
            case AssignationNode assign -> generateAssignation(assign, ra);
            case ConditionalNode cond -> generateConditional(cond, ra, rc);
            case RandomNode rand -> generateRandom(rand, ra, rc);
            case CancelNode ignored -> ActionFactory.addActionCancelEvent(ra);
            // A bare return at the top of a function, loop or command emits nothing. Inside
            // events, menus or nested blocks it becomes the restriction's exit action.
            case VoidReturnNode ignored -> ra == RestrictionAction.NONE
                    ? new GroupAction(List.of())
                    : ActionFactory.addActionExit(ra);
            case VoidFunctionCallNode call ->
                    ActionFactory.addActionTriggerFunction(ra, call.functionName, false, null);
            case GlobalFunctionCallNode call ->
                    ActionFactory.addActionTriggerFunction(ra, call.functionName, true, null);
            case ActionCallNode call -> generateActionCall(call, ra);
            // Declarations produce no action and act only at compile level. Global initializers
            // are handled separately in generate.
            case DeclarationNode ignored -> new GroupAction(List.of());
            default -> throw new IllegalStateException("Unhandled statement in code generation: "
                    + stmt.getClass().getSimpleName());
        };
    }

    // ---- Assignation ----

    private Action generateAssignation(AssignationNode assign, RestrictionAction ra) {
        // The variable's holder, name and team are passed as-is; team is only meaningful for
        // TEAM-held variables.
        Holder holder = assign.variable.holder;
        String variable = assign.variable.name;
        String teamName = assign.variable.teamName;
        Operator operator = toOperator(assign.operator);
        // The right side goes through exprToValue, so only a literal, a variable or a placeholder
        // is accepted here, and any binary expression throws.
        String value = exprToValue(assign.value);
        return ActionFactory.addActionVariable(ra, new VariableParams()
                .holder(holder)
                .variable(variable)
                .teamName(teamName)
                .operator(operator)
                .value(value));
    }

    // ---- Conditional ----

    private Action generateConditional(ConditionalNode cond, RestrictionAction ra, RestrictionCondition rc) {
        // Nested then and else blocks are compiled with the conditional variant of the action
        // restriction, while conditions keep the caller's condition restriction.
        RestrictionAction innerRa = ra.conditionalVariant();

        // A missing condition yields a conditional with no conditions, matchAny false and no else
        // block.
        if (cond.condition == null) {
            // else { } — no conditions needed
            Action thenAction = generateStatements(cond.thenBlock, innerRa, rc);
            return ActionFactory.addActionConditional(ra, false, null, thenAction, null, null);
        }

        // Only the top-level node decides the match mode: a top-level OR sets match-any, and
        // anything else, including a single condition, leaves it false.
        boolean matchAny = cond.condition instanceof LogicalExpressionNode log
                && log.operator == LogicalOperator.OR;

        Action conditions = generateConditionExpr(cond.condition, rc);
        Action thenAction = generateStatements(cond.thenBlock, innerRa, rc);
        // An else block with no statements is passed as null, the same as having no else.
        Action elseAction = (cond.elseBlock != null && !cond.elseBlock.statements.isEmpty())
                ? generateStatements(cond.elseBlock, innerRa, rc)
                : null;

        return ActionFactory.addActionConditional(ra, matchAny, conditions, thenAction, elseAction, null);
    }

    // ---- Random ----

    private Action generateRandom(RandomNode rand, RestrictionAction ra, RestrictionCondition rc) {
        // Each branch is compiled once with the conditional variant restriction and then repeated
        // weight times, so weights [2,1] over branches A and B produce [A,A,B]. A weight of 0
        // drops the branch.
        RestrictionAction innerRa = ra.conditionalVariant();
        List<Action> branches = new ArrayList<>();
        for (int i = 0; i < rand.statements.size(); i++) {
            // Weights are read by the same index as the branches, so the weights list must be at
            // least as long as the statements list.
            long weight = rand.weights.get(i);
            Action branchContent = generateStatements(rand.statements.get(i), innerRa, rc);
            for (long k = 0; k < weight; k++) {
                branches.add(branchContent);
            }
        }
        return ActionFactory.addActionRandom(ra, new GroupAction(branches), null);
    }

    // ---- Condition expressions ----

    private Action generateConditionExpr(ExpressionNode expr, RestrictionCondition rc) {
        // Logical nodes are flattened recursively into nested GroupActions of their children. The
        // operator itself is not read here; generateConditional takes it from the top node.
        return switch (expr) {
            case BooleanExpressionNode b -> generateBooleanCondition(b, rc);
            case ConditionCallNode c -> generateConditionCall(c, rc);
            case LogicalExpressionNode l -> {
                List<Action> condActions = new ArrayList<>();
                for (ExpressionNode child : l.conditions) {
                    condActions.add(generateConditionExpr(child, rc));
                }
                yield new GroupAction(condActions);
            }
            default -> throw new IllegalStateException("Unexpected condition expression: " + expr.getClass().getSimpleName());
        };
    }

    private Action generateBooleanCondition(BooleanExpressionNode b, RestrictionCondition rc) {
        // NOT_EQUALS is expressed as an EQUAL comparison with the invert flag set. For example, x
        // != 5 becomes an inverted "x equals 5" variable condition.
        boolean invert = b.operator == BooleanOperator.NOT_EQUALS;
        Comparator comparator = toComparator(b.operator);
        String value = exprToValue(b.right);

        NormalExpressionNode left = b.left;
        // Only variables and placeholders may stand on the left; the right side goes through
        // exprToValue.
        if (left instanceof VariableNode v) {
            return ConditionFactory.addConditionVariable(rc, invert, v.holder, v.teamName, v.name, comparator, value, null, null);
        } else if (left instanceof PlaceholderNode p) {
            return ConditionFactory.addConditionPlaceholder(rc, invert, placeholderToString(p), comparator, value, null);
        } else {
            throw new IllegalStateException("Unexpected left-hand side of condition: " + left.getClass().getSimpleName());
        }
    }

    private Action generateConditionCall(ConditionCallNode call, RestrictionCondition rc) {
        // Arguments are positional. In each handled case argument 0 is a boolean literal passed
        // right after the restriction, and enum-valued arguments must be the exact constant name
        // or valueOf throws IllegalArgumentException.
        AddCondition kind = AddCondition.requireByName(call.name);
        List<NormalExpressionNode> args = call.arguments.expressions;
        return switch (kind) {
            case GROUP ->
                    ConditionFactory.addConditionGroup(rc, getBool(args, 0), getString(args, 1), getBool(args, 2), null);
            case PERMISSION ->
                    ConditionFactory.addConditionPermission(rc, getBool(args, 0), Permission.valueOf(getString(args, 1)), null);
            case REGION ->
                    ConditionFactory.addConditionRegion(rc, getBool(args, 0), getString(args, 1), null);
            case HAS_ITEM -> {
                String data = getString(args, 1);
                yield ConditionFactory.addConditionHasItem(rc, getBool(args, 0), data,
                        WhatCheck.valueOf(getString(args, 2)), WhereCheck.valueOf(getString(args, 3)),
                        AmountCheck.valueOf(getString(args, 4)), null);
            }
            case DOING_PARKOUR ->
                    ConditionFactory.addConditionDoingParkour(rc, getBool(args, 0), null);
            case POTION ->
                    ConditionFactory.addConditionPotion(rc, getBool(args, 0), Potion.valueOf(getString(args, 1)), null);
            case SNEAKING ->
                    ConditionFactory.addConditionSneaking(rc, getBool(args, 0), null);
            case FLYING ->
                    ConditionFactory.addConditionFlying(rc, getBool(args, 0), null);
            case HEALTH ->
                    ConditionFactory.addConditionHealth(rc, getBool(args, 0),
                            Comparator.valueOf(getString(args, 1)), exprToValue(args.get(2)), null);
            case MAX_HEALTH ->
                    ConditionFactory.addConditionMaxHealth(rc, getBool(args, 0),
                            Comparator.valueOf(getString(args, 1)), exprToValue(args.get(2)), null);
            case HUNGER ->
                    ConditionFactory.addConditionHunger(rc, getBool(args, 0),
                            Comparator.valueOf(getString(args, 1)), exprToValue(args.get(2)), null);
            case GAME_MODE ->
                    ConditionFactory.addConditionGamemode(rc, getBool(args, 0), Gamemode.valueOf(getString(args, 1)), null);
            case TEAM ->
                    ConditionFactory.addConditionTeam(rc, getBool(args, 0), getString(args, 1), null);
            case PORTAL_TYPE ->
                    ConditionFactory.addConditionPortalType(rc, getBool(args, 0), PortalType.valueOf(getString(args, 1)), null);
            case PVP_ENABLED ->
                    ConditionFactory.addConditionPVPEnabled(rc, getBool(args, 0), null);
            case DAMAGE_CAUSE ->
                    ConditionFactory.addConditionDamageCause(rc, getBool(args, 0), DamageCause.valueOf(getString(args, 1)), null);
            case DAMAGE_AMOUNT ->
                    ConditionFactory.addConditionDamageAmount(rc, getBool(args, 0),
                            Comparator.valueOf(getString(args, 1)), exprToValue(args.get(2)), null);
            case BLOCK_TYPE -> {
                String data = getString(args, 1);
                yield ConditionFactory.addConditionBlockType(rc, getBool(args, 0), data, getBool(args, 2), null);
            }
            case IS_ITEM -> {
                String data = getString(args, 1);
                yield ConditionFactory.addConditionIsItem(rc, getBool(args, 0), data,
                        WhatCheck.valueOf(getString(args, 2)), WhereCheck.valueOf(getString(args, 3)),
                        AmountCheck.valueOf(getString(args, 4)), null);
            }
            case FISHING_ENVIRONMENT ->
                    ConditionFactory.addConditionFishingEnvironment(rc, getBool(args, 0), FishingEnvironment.valueOf(getString(args, 1)), null);
            default -> throw new IllegalStateException("Unhandled condition in code generation: " + kind);
        };
    }

    // ---- Action calls ----

    private Action generateActionCall(ActionCallNode call, RestrictionAction ra) {
        // Arguments are positional as in generateConditionCall, and enum-typed ones must spell the
        // constant name exactly. Values read with (int) getLong are narrowed, so a literal outside
        // int range wraps around.
        AddAction kind = AddAction.requireByName(call.name);
        List<NormalExpressionNode> args = call.arguments.expressions;
        return switch (kind) {
            case CHANGE_GROUP -> ActionFactory.addActionChangeGroup(ra, getString(args, 0), getBool(args, 1), null);
            case KILL -> ActionFactory.addActionKillPlayer(ra);
            case FULL_HEAL -> ActionFactory.addActionFullHeal(ra);
            case TITLE -> ActionFactory.addActionTitle(ra, new TitleParams()
                    .title(getString(args, 0)).subtitle(getString(args, 1))
                    .fadeIn((int) getLong(args, 2)).stay((int) getLong(args, 3)).fadeOut((int) getLong(args, 4)));
            case ACTION_BAR -> ActionFactory.addActionActionBar(ra, getString(args, 0), null);
            case CLEAR_INVENTORY -> ActionFactory.addActionResetInventory(ra);
            case MAX_HEALTH -> ActionFactory.addActionMaxHealth(ra, exprToValue(args.get(0)), RestrictedOperator.valueOf(getString(args, 1)), getBool(args, 2), null);
            case PARKOUR_CHECKPOINT -> ActionFactory.addActionParkourCheckpoint(ra);
            case GIVE_ITEM -> ActionFactory.addActionGiveItem(ra, getString(args, 0), getBool(args, 1), InventorySlots.valueOf(getString(args, 2)), getBool(args, 3), null);
            case REMOVE_ITEM -> ActionFactory.addActionRemoveItem(ra, getString(args, 0), null);
            case CHAT_MESSAGE -> ActionFactory.addActionSendMessage(ra, getString(args, 0), null);
            case APPLY_POTION -> ActionFactory.addActionApplyPotion(ra, Potion.valueOf(getString(args, 0)),
                    (int) getLong(args, 1), (int) getLong(args, 2), getBool(args, 3), getBool(args, 4), null);
            case CLEAR_POTION -> ActionFactory.addActionClearPotion(ra);
            case GIVE_XP -> ActionFactory.addActionGiveXP(ra, (int) getLong(args, 0), null);
            case SEND_LOBBY -> ActionFactory.addActionSendLobby(ra, Lobby.valueOf(getString(args, 0)), null);
            case TELEPORT -> {
                String loc = getString(args, 0);
                Teleport tp = parseTeleport(loc);
                // A location string that names a Teleport constant selects it with no custom text.
                // Any other text becomes CUSTOM, with the text itself passed as the location. The
                // same pattern is used for sound, compass, drop and launch locations.
                yield ActionFactory.addActionTeleport(ra, tp, tp == Teleport.CUSTOM ? loc : null, getBool(args, 1), null);
            }
            case FAIL_PARKOUR -> ActionFactory.addActionFailParkour(ra, getString(args, 0), null);
            case PLAY_SOUND -> {
                String loc = getString(args, 3);
                Teleport tp = parseTeleport(loc);
                yield ActionFactory.addActionPlaySound(ra, new PlaySoundParams()
                        .sound(Sound.valueOf(getString(args, 0))).volume(getDouble(args, 1)).pitch(getDouble(args, 2))
                        .teleport(tp).customLocation(tp == Teleport.CUSTOM ? loc : null));
            }
            case COMPASS_TARGET -> {
                String loc = getString(args, 0);
                Teleport tp = parseTeleport(loc);
                yield ActionFactory.addActionCompassTarget(ra, tp, tp == Teleport.CUSTOM ? loc : null, null);
            }
            case SET_GAME_MODE -> ActionFactory.addActionGamemode(ra, Gamemode.valueOf(getString(args, 0)), null);
            case CHANGE_HEALTH -> ActionFactory.addActionChangeHealth(ra, exprToValue(args.get(0)), RestrictedOperator.valueOf(getString(args, 1)), null);
            case CHANGE_HUNGER -> ActionFactory.addActionChangeHunger(ra, exprToValue(args.get(0)), RestrictedOperator.valueOf(getString(args, 1)), null);
            case APPLY_LAYOUT -> ActionFactory.addActionApplyLayout(ra, getString(args, 0), null);
            case ENCHANT_HELD_ITEM -> ActionFactory.addActionEnchantHeldItem(ra, Enchant.valueOf(getString(args, 0)), (int) getLong(args, 1), null);
            case PAUSE -> ActionFactory.addActionPause(ra, (int) getLong(args, 0), null);
            case SET_TEAM -> ActionFactory.addActionTeam(ra, getString(args, 0), null);
            case DISPLAY_MENU -> ActionFactory.addActionDisplayMenu(ra, getString(args, 0), null);
            case CLOSE_MENU -> ActionFactory.addActionCloseMenu(ra);
            case DROP_ITEM -> {
                String data = getString(args, 0);
                String loc = getString(args, 1);
                Teleport tp = parseTeleport(loc);
                yield ActionFactory.addActionDropItem(ra, new DropItemParams()
                        .snbtData(data).teleport(tp).customLocation(tp == Teleport.CUSTOM ? loc : null)
                        .dropNaturally(getBool(args, 2)).disableItemMerging(getBool(args, 3))
                        .despawnDuration(getLong(args, 4)).pickupDelay(getLong(args, 5))
                        .prioritizePlayer(getBool(args, 6)).fallbackToInventory(getBool(args, 7)));
            }
            case CHANGE_VELOCITY -> ActionFactory.addActionChangeVelocity(ra, exprToValue(args.get(0)), exprToValue(args.get(1)), exprToValue(args.get(2)), null);
            case LAUNCH_TO_TARGET -> {
                String loc = getString(args, 0);
                Teleport tp = parseTeleport(loc);
                yield ActionFactory.addActionLaunchTarget(ra, tp, tp == Teleport.CUSTOM ? loc : null, exprToValue(args.get(1)), null);
            }
            case SET_WEATHER -> ActionFactory.addActionWeather(ra, Weather.valueOf(getString(args, 0)), null);
            case SET_TIME -> {
                String timeStr = getString(args, 0);
                Time time = parseTime(timeStr);
                // Same resolution as locations: a Time constant name selects it, and any other
                // text becomes CUSTOM carrying that text.
                yield ActionFactory.addActionTime(ra, time, time == Time.CUSTOM ? timeStr : null, null);
            }
            case NAME_TAG_DISPLAY -> ActionFactory.addActionNametag(ra, getBool(args, 0), null);
            // Produces the same action as a cancel statement in the same restriction.
            case CANCEL_EVENT -> ActionFactory.addActionCancelEvent(ra);
            default -> throw new IllegalStateException("Unhandled action in code generation: " + kind);
        };
    }

    // ---- Expression helpers ----

    private String exprToValue(NormalExpressionNode expr) {
        // Stricter than exprToString: concatenation and string casts are rejected here and throw
        // IllegalStateException.
        return switch (expr) {
            case ConstantPrimitiveNode c -> primitiveToString(c.value);
            case VariableNode v -> variableToString(v);
            case PlaceholderNode p -> placeholderToString(p);
            default -> throw new IllegalStateException("Unexpected expression in value position: " + expr.getClass().getSimpleName());
        };
    }

    private String primitiveToString(ConstantPrimitive prim) {
        // Booleans become "1" and "0", so true in a value position compares or assigns as 1.
        return switch (prim) {
            case StringValue s -> s.value;
            case LongValue l -> l.toString();
            case DoubleValue d -> d.toString();
            case BoolValue b -> b.value ? "1" : "0";
        };
    }

    /** Formats a {@code %var.*%} reference, including its fallback token and the cast suffix. */
    private String variableToString(VariableNode v) {
        // A null cast suffix adds nothing. For a global coins, the result is "%var.global/coins"
        // followed by the fallback token, "%" and any suffix.
        String suffix = v.castSuffix != null ? v.castSuffix : "";
        return switch (v.holder) {
            case GLOBAL -> "%var.global/" + v.name + v.fallbackToken() + "%" + suffix;
            // Team references put the team name after the variable name with a space, e.g. score
            // on team red starts "%var.team/score red".
            case TEAM -> "%var.team/" + v.name + " " + v.teamName + v.fallbackToken() + "%" + suffix;
            case PLAYER -> "%var.player/" + v.name + v.fallbackToken() + "%" + suffix;
        };
    }

    /** Formats a {@code %placeholder/const const ...%} reference, injecting parsed constants into the path. */
    private String placeholderToString(PlaceholderNode p) {
        // For in-game name N with string constants a and b the result is "%N/a b%". Without
        // constants it is "%N%", with no slash.
        Placeholder ph = Placeholder.requireByName(p.placeholder);
        StringBuilder sb = new StringBuilder("%").append(ph.inGameName);
        List<ConstantPrimitiveNode> consts = p.constants.constants;
        if (!consts.isEmpty()) {
            sb.append("/");
            for (int i = 0; i < consts.size(); i++) {
                if (i > 0) sb.append(" ");
                sb.append(primitiveToString(consts.get(i).value));
            }
        }
        sb.append("%");
        return sb.toString();
    }

    private Operator toOperator(AssignmentOperator op) {
        // The switch has no default, so adding a constant to AssignmentOperator stops this from
        // compiling until it is mapped. Signed right shift maps to the arithmetic shift and
        // unsigned right shift to the logical one.
        return switch (op) {
            case ASSIGN -> Operator.SET;
            case ADD_ASSIGN -> Operator.INCREMENT;
            case SUB_ASSIGN -> Operator.DECREMENT;
            case MUL_ASSIGN -> Operator.MULTIPLY;
            case DIV_ASSIGN -> Operator.DIVIDE;
            case BITWISE_OR_ASSIGN -> Operator.BITWISE_OR;
            case BITWISE_AND_ASSIGN -> Operator.BITWISE_AND;
            case BITWISE_XOR_ASSIGN -> Operator.BITWISE_XOR;
            case LEFT_SHIFT_ASSIGN -> Operator.LEFT_SHIFT;
            case RIGHT_SHIFT_ASSIGN -> Operator.ARITHMETIC_RIGHT_SHIFT;
            case UNSIGNED_RIGHT_SHIFT_ASSIGN -> Operator.LOGICAL_RIGHT_SHIFT;
        };
    }

    private Comparator toComparator(BooleanOperator op) {
        return switch (op) {
            // Both equality operators map to EQUAL, and generateBooleanCondition sets the invert
            // flag for NOT_EQUALS.
            case EQUALS, NOT_EQUALS -> Comparator.EQUAL;
            case LESS_THAN -> Comparator.LESS_THAN;
            case GREATER_THAN -> Comparator.GREATER_THAN;
            case LESS_THAN_EQUALS -> Comparator.LESS_THAN_OR_EQUAL;
            case GREATER_THAN_EQUALS -> Comparator.GREATER_THAN_OR_EQUAL;
        };
    }

    // ---- Argument extraction helpers ----

    private boolean getBool(List<NormalExpressionNode> args, int idx) {
        // The argument must be a boolean literal. A variable or number fails with
        // ClassCastException, and a missing position fails with IndexOutOfBoundsException.
        return ((BoolValue) ((ConstantPrimitiveNode) args.get(idx)).value).value;
    }

    /** Extracts a plain string for a string argument; plain var / placeholder refs transparently pass through. */
    private String getString(List<NormalExpressionNode> args, int idx) {
        return exprToString(args.get(idx));
    }

    /** Reduces a signature-string expression to an in-game string: constant, var/placeholder value, {@code +}
     *  concatenation, or an explicit {@code (string)} cast. Other expressions are rejected. */
    private String exprToString(NormalExpressionNode expr) {
        // Concatenation recurses on both sides, so "a" + x + "b" becomes "a", then x's %var...%
        // text, then "b" joined with no separator.
        return switch (expr) {
            case ConstantPrimitiveNode c -> primitiveToString(c.value);
            case VariableNode v -> variableToString(v);
            case PlaceholderNode p -> placeholderToString(p);
            case BinaryExpressionNode b when b.operator == BinaryOperator.ADD ->
                    exprToString(b.left) + exprToString(b.right);
            // A string cast only unwraps its operand, which must itself reduce to a string by
            // these same rules.
            case UnaryExpressionNode u when u.operator == UnaryOperator.STRING_CAST ->
                    exprToString(u.operand);
            default -> throw new IllegalStateException("Cannot use expression of type "
                    + expr.getClass().getSimpleName() + " as a string value in this context");
        };
    }

    /** Extracts a long from a numeric literal argument. */
    private long getLong(List<NormalExpressionNode> args, int idx) {
        // Only an integer literal works; a double literal is a DoubleValue and fails with
        // ClassCastException, as does a variable.
        return ((LongValue) ((ConstantPrimitiveNode) args.get(idx)).value).value;
    }

    private double getDouble(List<NormalExpressionNode> args, int idx) {
        // Only a double literal works; an integer literal is a LongValue and fails with
        // ClassCastException.
        return ((DoubleValue) ((ConstantPrimitiveNode) args.get(idx)).value).value;
    }

    private Teleport parseTeleport(String s) {
        try {
            // Enum.valueOf matches names exactly, including case, so a differently cased constant
            // name falls through to CUSTOM.
            return Teleport.valueOf(s);
        } catch (IllegalArgumentException e) {
            return Teleport.CUSTOM;
        }
    }

    private Time parseTime(String s) {
        try {
            // Same exact-name rule as parseTeleport: unmatched text, including differently cased
            // names, yields CUSTOM.
            return Time.valueOf(s);
        } catch (IllegalArgumentException e) {
            return Time.CUSTOM;
        }
    }
}

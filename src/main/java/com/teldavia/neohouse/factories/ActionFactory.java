/*
 * Turns requests to add an action into Action objects built with ActionBuilder. Every public
 * method first checks the given RestrictionAction, and throws InterruptActionException if that
 * AddAction is not allowed there, so nothing is built for a refused action. Actions without inputs
 * only add the action. Most others go through buildAction, which applies a list of InputParam
 * steps in order and then clicks a go-back slot and waits. Conditional and Random actions instead
 * nest whole ActionBuilder sections. Before building, arguments are normalized: blank texts become
 * "&l", enums become their display names, and default choices become null or a click count of 0.
 */
package com.teldavia.neohouse.factories;

import com.teldavia.neohouse.actions.Action;
import com.teldavia.neohouse.compiler.enums.Holder;
import com.teldavia.neohouse.constants.AddAction;
import com.teldavia.neohouse.constants.Enchant;
import com.teldavia.neohouse.constants.Gamemode;
import com.teldavia.neohouse.constants.InventorySlots;
import com.teldavia.neohouse.constants.Lobby;
import com.teldavia.neohouse.constants.Operator;
import com.teldavia.neohouse.constants.Others;
import com.teldavia.neohouse.constants.Potion;
import com.teldavia.neohouse.constants.RestrictedOperator;
import com.teldavia.neohouse.constants.RestrictionAction;
import com.teldavia.neohouse.constants.Teleport;
import com.teldavia.neohouse.constants.Time;
import com.teldavia.neohouse.constants.Weather;
import com.teldavia.neohouse.exceptions.InterruptActionException;
import com.teldavia.neohouse.factories.params.DropItemParams;
import com.teldavia.neohouse.factories.params.PlaySoundParams;
import com.teldavia.neohouse.factories.params.TitleParams;
import com.teldavia.neohouse.factories.params.VariableParams;
import com.teldavia.neohouse.utils.ActionBuilder;

/**
 * Creates actions for the interface of actions by ensuring they were placed in
 * an appropriate {@link RestrictionAction} and applying each {@link InputParam}.
 */
public class ActionFactory {
    /**
     * Gives an action made of the addAction step alone, with no input steps and no go-back click
     * after it.
     */
    private static Action buildSimpleAction(RestrictionAction state, AddAction action) {
        if (!state.isAllowed(action)) throw new InterruptActionException("Cannot add action '" + action.displayName + "' here.");
        return new ActionBuilder()
                .addAction(action)
                .get();
    }

    /**
     * Uses Others.GENERAL_GO_BACK_H4 as the closing back slot; addActionDropItem is the only
     * caller here that passes another slot, GENERAL_GO_BACK_H5.
     */
    private static Action buildAction(RestrictionAction state, AddAction action, InputParam... params) {
        return buildAction(state, action, Others.GENERAL_GO_BACK_H4, params);
    }

    /**
     * The allowed check runs before the builder is made, so a refused action throws without
     * building anything.
     */
    private static Action buildAction(RestrictionAction state, AddAction action, int backId, InputParam... params) {
        if (!state.isAllowed(action)) throw new InterruptActionException("Cannot add action '" + action.displayName + "' here.");
        ActionBuilder b = new ActionBuilder().addAction(action);
        // Params are applied in argument order, so the order of the InputParam arguments in each
        // caller is the order of their steps in the built action; reordering the arguments
        // reorders those steps.
        for (InputParam p : params) p.apply(b);
        // The back click comes after every param step, and true is passed to clickSlotAndWait for
        // every action built here.
        return b.clickSlotAndWait(backId, true).get();
    }

    /**
     * Builds a Conditional action from up to three nested sections. A null conditions, ifs or
     * elses action leaves out the whole section, including its search and its H6 back click. A
     * blank or null note adds no note step. matchAny only adds a search for "Match Any Condition"
     * when true. The sections follow a fixed order: match-any, conditions, if actions, else
     * actions, note, then the final H4 back click.
     */
    public static Action addActionConditional(RestrictionAction state, boolean matchAny, Action conditions, Action ifs, Action elses, String note) {
        // Checked by hand rather than through buildAction, because this action uses nested
        // sections instead of InputParam steps.
        if (!state.isAllowed(AddAction.CONDITIONAL)) throw new InterruptActionException("Cannot add action 'Conditional' here.");
        // No standard input params: each section opens its own editor
        return new ActionBuilder()
                .addAction(AddAction.CONDITIONAL)
                .onlyIf(matchAny, () -> new ActionBuilder().search("Match Any Condition"))
                .onlyIf(conditions != null, () -> new ActionBuilder().search("Conditions").append(conditions).clickSlotAndWait(Others.GENERAL_GO_BACK_H6, true))
                .onlyIf(ifs != null, () -> new ActionBuilder().search("If Actions").append(ifs).clickSlotAndWait(Others.GENERAL_GO_BACK_H6, true))
                .onlyIf(elses != null, () -> new ActionBuilder().search("Else Actions").append(elses).clickSlotAndWait(Others.GENERAL_GO_BACK_H6, true))
                .onlyIf(note != null && !note.trim().isEmpty(), () -> new ActionBuilder().chatInput(note, Others.GENERAL_NOTE_H4))
                .clickSlotAndWait(Others.GENERAL_GO_BACK_H4, true)
                .get();
    }

    /**
     * Same shape as the conditional: a non-null randoms action is appended under an "Actions"
     * search and followed by an H6 back click, an optional note follows, and an H4 back click ends
     * the action.
     */
    public static Action addActionRandom(RestrictionAction state, Action randoms, String note) {
        if (!state.isAllowed(AddAction.RANDOM)) throw new InterruptActionException("Cannot add action 'Random' here.");
        return new ActionBuilder().addAction(AddAction.RANDOM)
                .onlyIf(randoms != null, () -> new ActionBuilder().search("Actions").append(randoms).clickSlotAndWait(Others.GENERAL_GO_BACK_H6, true))
                .onlyIf(note != null && !note.trim().isEmpty(), () -> new ActionBuilder().chatInput(note, Others.GENERAL_NOTE_H4))
                .clickSlotAndWait(Others.GENERAL_GO_BACK_H4, true)
                .get();
    }

    /**
     * Builds a Variable action from VariableParams, with its steps in order: holder, team,
     * variable name, operation, value, automatic unset and note.
     */
    public static Action addActionVariable(RestrictionAction state, VariableParams p) {
        // A team name is kept only for a TEAM holder and only if it is non-blank and not "None";
        // otherwise null is passed to listSearch, for example a GLOBAL holder with team "Red"
        // still gives null.
        String teamName = (p.holder == Holder.TEAM && p.teamName != null && !p.teamName.trim().isEmpty() && !p.teamName.equals("None"))
                ? p.teamName
                : null;
        // Written inline rather than with an InputParam factory, because whether it adds any step
        // depends on the operator.
        InputParam operatorParam = b -> {
            // INCREMENT adds no operation steps at all, so neither "Operation" nor its name is
            // searched.
            if (p.operator != Operator.INCREMENT) {
                b.search("Operation");
                // When the operator has requiresToggle set, the fifth argument is a builder that
                // searches Advanced Operations and then the operator's name; otherwise that
                // argument is null.
                b.search(p.operator.displayName, null, true, null, (p.operator.requiresToggle) ? new ActionBuilder().search(Operator.ADVANCED_OPERATIONS.displayName).search(p.operator.displayName) : null);
            }
        };
        // Holder choice clicks: GLOBAL gives 1, TEAM gives 2, and any other holder, null included,
        // gives 0.
        return buildAction(
                state,
                AddAction.VARIABLE,
                InputParam.choice("Holder", (p.holder == Holder.GLOBAL) ? 1 : (p.holder == Holder.TEAM) ? 2 : 0),
                InputParam.listSearch("Team", teamName),
                InputParam.chat("Variable", p.variable, "Kills"),
                operatorParam,
                InputParam.anvil("Value", p.value, "1"),
                InputParam.toggle("Automatic Unset", p.automaticUnset),
                InputParam.note(p.note)
        );
    }

    /**
     * This adder and the ones after it up to addActionCloseMenu take no inputs and only check and
     * add their AddAction.
     */
    public static Action addActionKillPlayer(RestrictionAction state) {
        return buildSimpleAction(state, AddAction.KILL);
    }

    public static Action addActionFullHeal(RestrictionAction state) {
        return buildSimpleAction(state, AddAction.FULL_HEAL);
    }

    public static Action addActionResetInventory(RestrictionAction state) {
        return buildSimpleAction(state, AddAction.CLEAR_INVENTORY);
    }

    public static Action addActionParkourCheckpoint(RestrictionAction state)  {
        return buildSimpleAction(state, AddAction.PARKOUR_CHECKPOINT);
    }

    public static Action addActionClearPotion(RestrictionAction state) {
        return buildSimpleAction(state, AddAction.CLEAR_POTION);
    }

    public static Action addActionExit(RestrictionAction state) {
        return buildSimpleAction(state, AddAction.EXIT);
    }

    public static Action addActionCancelEvent(RestrictionAction state) {
        return buildSimpleAction(state, AddAction.CANCEL_EVENT);
    }

    public static Action addActionCloseMenu(RestrictionAction state) {
        return buildSimpleAction(state, AddAction.CLOSE_MENU);
    }

    /**
     * The demotionProtection flag is negated before it reaches toggle, so passing true gives
     * toggle("Demotion Protection", false).
     */
    public static Action addActionChangeGroup(RestrictionAction state, String groupName, boolean demotionProtection, String note) {
        return buildAction(
                state,
                AddAction.CHANGE_GROUP,
                InputParam.listSearch("Group", groupName),
                InputParam.toggle("Demotion Protection", !demotionProtection),
                InputParam.note(note)
        );
    }

    /**
     * A null or blank title or subtitle becomes "&l" before reaching chat; for example a subtitle
     * of "  " is sent as "&l". The fade and stay numbers are turned into text with String.valueOf.
     */
    public static Action addActionTitle(RestrictionAction state, TitleParams p) {
        String finalTitle = (p.title == null || p.title.trim().isEmpty()) ? "&l" : p.title;
        String finalSubTitle = (p.subtitle == null || p.subtitle.trim().isEmpty()) ? "&l" : p.subtitle;

        return buildAction(
                state,
                AddAction.TITLE,
                InputParam.chat("Title", finalTitle, "Hello World!"),
                InputParam.chat("Subtitle", finalSubTitle, "&l"),
                InputParam.anvil("Fadein", String.valueOf(p.fadeIn), "1"),
                InputParam.anvil("Stay", String.valueOf(p.stay), "5"),
                InputParam.anvil("Fadeout", String.valueOf(p.fadeOut), "1"),
                InputParam.note(p.note)
        );
    }

    /**
     * A null or blank message is replaced by "&l" before it is passed to chat.
     */
    public static Action addActionActionBar(RestrictionAction state, String text, String note) {
        String finalText = (text == null || text.trim().isEmpty()) ? "&l" : text;

        return buildAction(
                state,
                AddAction.ACTION_BAR,
                InputParam.chat("Message", finalText, "Hello World!"),
                InputParam.note(note)
        );
    }

    /**
     * A SET operator passes null to the Mode listSearch; any other RestrictedOperator passes its
     * display name. healOnChange is negated, as in addActionChangeGroup.
     */
    public static Action addActionMaxHealth(RestrictionAction state, String maxHealth, RestrictedOperator operator, boolean healOnChange, String note) {
        return buildAction(
                state,
                AddAction.MAX_HEALTH,
                InputParam.anvil("Max Health", maxHealth, "20"),
                InputParam.listSearch("Mode", (operator == RestrictedOperator.SET) ? null : operator.displayName),
                InputParam.toggle("Heal On Change", !healOnChange),
                InputParam.note(note)
        );
    }

    /**
     * FIRST_AVAILABLE_SLOT passes null for the Inventory Slot search; any other slot passes its
     * display name. The snbtData string is passed unchanged to the item step.
     */
    public static Action addActionGiveItem(RestrictionAction state, String snbtData, boolean allowMultiple, InventorySlots inventorySlot, boolean replaceExistingItem, String note) {
        return buildAction(
                state,
                AddAction.GIVE_ITEM,
                InputParam.item("Item", snbtData),
                InputParam.toggle("Allow Multiple", allowMultiple),
                InputParam.listSearch("Inventory Slot", (inventorySlot == InventorySlots.FIRST_AVAILABLE_SLOT) ? null : inventorySlot.displayName),
                InputParam.toggle("Replace Existing Item", replaceExistingItem),
                InputParam.note(note)
        );
    }

    /**
     * Only the item and the note are set; the item is given as the raw snbtData string.
     */
    public static Action addActionRemoveItem(RestrictionAction state, String snbtData, String note) {
        return buildAction(
                state,
                AddAction.REMOVE_ITEM,
                InputParam.item("Item", snbtData),
                InputParam.note(note)
        );
    }

    /**
     * A null or blank text becomes "&l", the same rule as for the action bar.
     */
    public static Action addActionSendMessage(RestrictionAction state, String text, String note) {
        String finalText = (text == null || text.trim().isEmpty()) ? "&l" : text;

        return buildAction(
                state,
                AddAction.CHAT_MESSAGE,
                InputParam.chat("Message", finalText, "Hello!"),
                InputParam.note(note)
        );
    }

    /**
     * A null potion passes null for the Effect search. Duration and level are turned into text,
     * for example 30 becomes "30". showIcon is negated, while override is passed as given.
     */
    public static Action addActionApplyPotion(RestrictionAction state, Potion potion, int duration, int level, boolean override, boolean showIcon, String note) {
        return buildAction(
                state,
                AddAction.APPLY_POTION,
                InputParam.listSearch("Effect", (potion == null) ? null : potion.displayName),
                InputParam.anvil("Duration", String.valueOf(duration), "60"),
                InputParam.anvil("Level", String.valueOf(level), "1"),
                InputParam.toggle("Override Existing Effects", override),
                InputParam.toggle("Show Potion Icon", !showIcon),
                InputParam.note(note)
        );
    }

    /**
     * The xp count is turned into text for the Levels anvil step, for example 5 becomes "5".
     */
    public static Action addActionGiveXP(RestrictionAction state, int xp, String note) {
        return buildAction(
                state,
                AddAction.GIVE_XP,
                InputParam.anvil("Levels", String.valueOf(xp), "1"),
                InputParam.note(note)
        );
    }

    /**
     * A null lobby passes null for the Location search; otherwise the lobby's display name is
     * searched.
     */
    public static Action addActionSendLobby(RestrictionAction state, Lobby lobby, String note) {
        return buildAction(
                state,
                AddAction.SEND_LOBBY,
                InputParam.listSearch("Location", (lobby == null) ? null : lobby.displayName),
                InputParam.note(note)
        );
    }

    /**
     * The location goes through one of two steps. A non-null teleport other than CUSTOM or INVOKER
     * uses predefined with its display name. CUSTOM uses withCustom with customLocation. INVOKER
     * or null turns neither on.
     */
    public static Action addActionTeleport(RestrictionAction state, Teleport teleport, String customLocation, boolean preventInsideBlocks, String note) {
        return buildAction(
                state,
                AddAction.TELEPORT,
                InputParam.predefined("Location", (teleport != null && teleport != Teleport.CUSTOM && teleport != Teleport.INVOKER), (teleport == null) ? null : teleport.displayName),
                InputParam.withCustom("Location", (teleport == Teleport.CUSTOM), Teleport.CUSTOM.displayName, customLocation),
                InputParam.toggle("Prevent Teleport Inside Blocks", preventInsideBlocks),
                InputParam.note(note)
        );
    }

    /**
     * A null or blank reason becomes "&l" before it is passed to chat.
     */
    public static Action addActionFailParkour(RestrictionAction state, String text, String note) {
        String finalText = (text == null || text.trim().isEmpty()) ? "&l" : text;

        return buildAction(
                state,
                AddAction.FAIL_PARKOUR,
                InputParam.chat("Reason", finalText, "Failed!"),
                InputParam.note(note)
        );
    }

    /**
     * The sound's display name goes to listSearchAnvil, with null for no sound. The location uses
     * the same rule as addActionTeleport, so INVOKER turns on neither location step.
     */
    public static Action addActionPlaySound(RestrictionAction state, PlaySoundParams p) {
        return buildAction(
                state,
                AddAction.PLAY_SOUND,
                InputParam.listSearchAnvil("Sound", (p.sound == null) ? null : p.sound.displayName),
                InputParam.anvil("Volume", String.valueOf(p.volume), "0.7"),
                InputParam.anvil("Pitch", String.valueOf(p.pitch), "1.0"),
                InputParam.predefined("Location", (p.teleport != null && p.teleport != Teleport.CUSTOM && p.teleport != Teleport.INVOKER), (p.teleport == null) ? null : p.teleport.displayName),
                InputParam.withCustom("Location", (p.teleport == Teleport.CUSTOM), Teleport.CUSTOM.displayName, p.customLocation),
                InputParam.note(p.note)
        );
    }

    /**
     * Unlike addActionTeleport, only CUSTOM is excluded from predefined here, so INVOKER is chosen
     * by its display name like other predefined targets.
     */
    public static Action addActionCompassTarget(RestrictionAction state, Teleport teleport, String customLocation, String note) {
        return buildAction(
                state,
                AddAction.COMPASS_TARGET,
                InputParam.predefined("Location", (teleport != null && teleport != Teleport.CUSTOM), (teleport == null) ? null : teleport.displayName),
                InputParam.withCustom("Location", (teleport == Teleport.CUSTOM), Teleport.CUSTOM.displayName, customLocation),
                InputParam.note(note)
        );
    }

    /**
     * Gamemode choice clicks: ADVENTURE gives 1, SURVIVAL gives 2, CREATIVE gives 3, and any other
     * value, null included, gives 0.
     */
    public static Action addActionGamemode(RestrictionAction state, Gamemode gamemode, String note) {
        int clicks = (gamemode == Gamemode.ADVENTURE) ? 1
                : (gamemode == Gamemode.SURVIVAL) ? 2
                : (gamemode == Gamemode.CREATIVE) ? 3
                : 0;

        return buildAction(
                state,
                AddAction.SET_GAME_MODE,
                InputParam.choice("Gamemode", clicks),
                InputParam.note(note)
        );
    }

    /**
     * Same Mode rule as addActionMaxHealth: SET passes null, other operators pass their display
     * name, and the health string is passed unchanged.
     */
    public static Action addActionChangeHealth(RestrictionAction state, String health, RestrictedOperator operator, String note) {
        return buildAction(
                state,
                AddAction.CHANGE_HEALTH,
                InputParam.anvil("Health", health, "20"),
                InputParam.listSearch("Mode", (operator == RestrictedOperator.SET) ? null : operator.displayName),
                InputParam.note(note)
        );
    }

    /**
     * The hunger string goes to the "Level" field unchanged, and the Mode follows the same
     * SET-to-null rule as addActionChangeHealth.
     */
    public static Action addActionChangeHunger(RestrictionAction state, String hunger, RestrictedOperator operator, String note) {
        return buildAction(
                state,
                AddAction.CHANGE_HUNGER,
                InputParam.anvil("Level", hunger, "20"),
                InputParam.listSearch("Mode", (operator == RestrictedOperator.SET) ? null : operator.displayName),
                InputParam.note(note)
        );
    }

    /**
     * The function name is searched as given, and forAll is passed to the toggle without negation.
     */
    public static Action addActionTriggerFunction(RestrictionAction state, String name, boolean forAll, String note) {
        return buildAction(
                state,
                AddAction.TRIGGER_FUNCTION,
                InputParam.listSearch("Function", name),
                InputParam.toggle("Trigger For All Players", forAll),
                InputParam.note(note)
        );
    }

    public static Action addActionApplyLayout(RestrictionAction state, String name, String note) {
        return buildAction(
                state,
                AddAction.APPLY_LAYOUT,
                InputParam.listSearch("Layout", name),
                InputParam.note(note)
        );
    }

    /**
     * A null enchant passes null for the Enchantment search, and the level is turned into text for
     * the anvil step.
     */
    public static Action addActionEnchantHeldItem(RestrictionAction state, Enchant enchant, int level, String note) {
        return buildAction(
                state,
                AddAction.ENCHANT_HELD_ITEM,
                InputParam.listSearch("Enchantment", (enchant == null) ? null : enchant.displayName),
                InputParam.anvil("Level", String.valueOf(level), "1"),
                InputParam.note(note)
        );
    }

    /**
     * The tick count is turned into text, for example 40 becomes "40".
     */
    public static Action addActionPause(RestrictionAction state, int timeToWait, String note) {
        return buildAction(
                state,
                AddAction.PAUSE,
                InputParam.anvil("Ticks To Wait", String.valueOf(timeToWait), "20"),
                InputParam.note(note)
        );
    }

    /**
     * Both null and the exact string "None" become null before the Team search; the check does not
     * trim, so " None" is searched as it stands.
     */
    public static Action addActionTeam(RestrictionAction state, String team, String note) {
        if (team == null || team.equals("None")) team = null;
        return buildAction(
                state,
                AddAction.SET_TEAM,
                InputParam.listSearch("Team", team),
                InputParam.note(note)
        );
    }

    public static Action addActionDisplayMenu(RestrictionAction state, String menu, String note) {
        return buildAction(
                state,
                AddAction.DISPLAY_MENU,
                InputParam.listSearch("Menu", menu),
                InputParam.note(note)
        );
    }

    /**
     * This is the one action that closes with GENERAL_GO_BACK_H5 instead of the default H4. The
     * location follows the addActionCompassTarget rule, so INVOKER goes through predefined.
     * dropNaturally is negated, while the other toggles are passed as given. The despawn and
     * pickup delays are turned into text.
     */
    public static Action addActionDropItem(RestrictionAction state, DropItemParams p) {
        return buildAction(
                state,
                AddAction.DROP_ITEM,
                Others.GENERAL_GO_BACK_H5,
                InputParam.item("Item", p.snbtData),
                InputParam.predefined("Location", (p.teleport != null && p.teleport != Teleport.CUSTOM), (p.teleport == null) ? null : p.teleport.displayName),
                InputParam.withCustom("Location", (p.teleport == Teleport.CUSTOM), Teleport.CUSTOM.displayName, p.customLocation),
                InputParam.toggle("Drop Naturally", !p.dropNaturally),
                InputParam.toggle("Prevent Item Merging", p.disableItemMerging),
                InputParam.anvil("Despawn Duration Ticks", String.valueOf(p.despawnDuration), "6000"),
                InputParam.anvil("Pickup Delay Ticks", String.valueOf(p.pickupDelay), "10"),
                InputParam.toggle("Prioritize Player", p.prioritizePlayer),
                InputParam.toggle("Fallback To Inventory", p.fallbackToInventory),
                InputParam.note(p.note)
        );
    }

    /**
     * The three velocity strings go to their anvil steps unchanged, in X, Y, Z order.
     */
    public static Action addActionChangeVelocity(RestrictionAction state, String velocityX, String velocityY, String velocityZ, String note) {
        return buildAction(
                state,
                AddAction.CHANGE_VELOCITY,
                InputParam.anvil("X Direction", velocityX, "10"),
                InputParam.anvil("Y Direction", velocityY, "10"),
                InputParam.anvil("Z Direction", velocityZ, "10"),
                InputParam.note(note)
        );
    }

    /**
     * Uses the "Target Location" field with the same predefined and custom rule as
     * addActionCompassTarget, and the strength string is passed unchanged.
     */
    public static Action addActionLaunchTarget(RestrictionAction state, Teleport teleport, String customLocation, String strength, String note) {
        return buildAction(
                state,
                AddAction.LAUNCH_TO_TARGET,
                InputParam.predefined("Target Location", (teleport != null && teleport != Teleport.CUSTOM), (teleport == null) ? null : teleport.displayName),
                InputParam.withCustom("Target Location", (teleport == Teleport.CUSTOM), Teleport.CUSTOM.displayName, customLocation),
                InputParam.anvil("Launch Strength", strength, "2"),
                InputParam.note(note)
        );
    }

    /**
     * Weather choice clicks: SUNNY gives 1, RAINING gives 2, and any other value, null included,
     * gives 0.
     */
    public static Action addActionWeather(RestrictionAction state, Weather weather, String note) {
        int clicks = (weather == Weather.SUNNY) ? 1
                : (weather == Weather.RAINING) ? 2
                : 0;

        return buildAction(
                state,
                AddAction.SET_WEATHER,
                InputParam.choice("Weather", clicks),
                InputParam.note(note)
        );
    }

    /**
     * CUSTOM sends customTime through withCustom; any other non-null time is chosen by its display
     * name through predefined; null turns neither on.
     */
    public static Action addActionTime(RestrictionAction state, Time time, String customTime, String note) {
        return buildAction(
                state,
                AddAction.SET_TIME,
                InputParam.predefined("Time", (time != null && time != Time.CUSTOM), (time == null) ? null : time.displayName),
                InputParam.withCustom("Time", (time == Time.CUSTOM), Time.CUSTOM.displayName, customTime),
                InputParam.note(note)
        );
    }

    /**
     * displayNametag is negated, so passing true gives toggle("Display Nametag", false).
     */
    public static Action addActionNametag(RestrictionAction state, boolean displayNametag, String note) {
        return buildAction(
                state,
                AddAction.NAME_TAG_DISPLAY,
                InputParam.toggle("Display Nametag", !displayNametag),
                InputParam.note(note)
        );
    }
}

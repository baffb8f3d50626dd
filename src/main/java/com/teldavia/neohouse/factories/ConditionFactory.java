/*
 * Builds queued UI actions that add one condition of a given kind. Each public method turns its
 * arguments into a list of InputParam steps and passes them to buildCondition. buildCondition
 * first checks that the RestrictionCondition allows that kind. It then adds the condition, runs
 * the steps in the order they were passed, and clicks the go-back slot. Any argument that is null,
 * blank or equal to a value the code filters out yields a step that does nothing, so the resulting
 * action only touches the fields that need changing.
 */
package com.teldavia.neohouse.factories;

import static com.teldavia.neohouse.factories.InputParam.*;

import com.teldavia.neohouse.actions.Action;
import com.teldavia.neohouse.compiler.enums.Holder;
import com.teldavia.neohouse.constants.AddCondition;
import com.teldavia.neohouse.constants.AmountCheck;
import com.teldavia.neohouse.constants.Comparator;
import com.teldavia.neohouse.constants.DamageCause;
import com.teldavia.neohouse.constants.FishingEnvironment;
import com.teldavia.neohouse.constants.Gamemode;
import com.teldavia.neohouse.constants.Others;
import com.teldavia.neohouse.constants.Permission;
import com.teldavia.neohouse.constants.PortalType;
import com.teldavia.neohouse.constants.Potion;
import com.teldavia.neohouse.constants.RestrictionCondition;
import com.teldavia.neohouse.constants.WhatCheck;
import com.teldavia.neohouse.constants.WhereCheck;
import com.teldavia.neohouse.exceptions.InterruptActionException;
import com.teldavia.neohouse.utils.ActionBuilder;

public class ConditionFactory {
    /**
     * Throws InterruptActionException before any builder is created when the condition kind is not
     * allowed for this state, so a rejected condition queues no input. Steps are applied strictly
     * in argument order, so reordering arguments in a caller reorders the UI interactions.
     */
    private static Action buildCondition(RestrictionCondition state, AddCondition condition, InputParam... params) {
        if (!state.isAllowed(condition)) {
            throw new InterruptActionException("Cannot add condition '" + condition.displayName + "' here.");
        }
        ActionBuilder b = new ActionBuilder().addCondition(condition);
        for (InputParam p : params) p.apply(b);
        // The final click on GENERAL_GO_BACK_H4 with true runs after every step. Without it, the
        // sequence would end while still inside the condition's settings.
        return b.clickSlotAndWait(Others.GENERAL_GO_BACK_H4, true).get();
    }

    public static Action addConditionGroup(RestrictionCondition state, boolean invert, String group, boolean includeHigherGroups, String note) {
        return buildCondition(state, AddCondition.GROUP,
            toggle("Invert", invert),
            listSearch("Required Group", group),
            toggle("Include Higher Groups", includeHigherGroups),
            note(note)
        );
    }

    /**
     * Holder drives two steps. The choice step clicks "Holder" once for GLOBAL and twice for TEAM;
     * any other holder, including null, gives zero clicks.
     */
    public static Action addConditionVariable(RestrictionCondition state, boolean invert, Holder holder, String teamName, String variable, Comparator comparator, String value, String fallback, String note) {
        // The team name is kept only for a TEAM holder and a team other than null or "None". For
        // example, holder GLOBAL with team "Red" gives null, so the "Team" list search is skipped.
        String teamNameVal = (holder == Holder.TEAM && teamName != null && !teamName.equals("None")) ? teamName : null;
        // The variable step is skipped when the name is null, blank or exactly "Kills". The
        // comparator step is skipped for null or EQUAL. anvil with skipValue null skips only a
        // null value, so an empty compare value is still typed. The fallback is typed only when
        // non-blank.
        return buildCondition(state, AddCondition.VARIABLE,
            toggle("Invert", invert),
            choice("Holder", holder == Holder.GLOBAL ? 1 : holder == Holder.TEAM ? 2 : 0),
            listSearch("Team", teamNameVal),
            b -> { if (variable != null && !variable.trim().isEmpty() && !variable.equals("Kills")) b.searchForChat("Variable", variable); },
            listSearch("Comparator", comparator != null && comparator != Comparator.EQUAL ? comparator.displayName : null),
            anvil("Compare Value", value, null),
            b -> { if (fallback != null && !fallback.trim().isEmpty()) b.searchForAnvil("Fallback Value", fallback); },
            note(note)
        );
    }

    public static Action addConditionPermission(RestrictionCondition state, boolean invert, Permission permission, String note) {
        return buildCondition(state, AddCondition.PERMISSION,
            toggle("Invert", invert),
            listSearch("Required Permission", permission != null ? permission.displayName : null),
            note(note)
        );
    }

    public static Action addConditionRegion(RestrictionCondition state, boolean invert, String region, String note) {
        return buildCondition(state, AddCondition.REGION,
            toggle("Invert", invert),
            listSearch("Region", region),
            note(note)
        );
    }

    /**
     * The two boolean settings are single toggle searches, active only for a non-null value other
     * than the excluded one. For example, whatCheck METADATA or null gives no "What To Check"
     * click, while any other WhatCheck gives one. The same holds for AmountCheck.ANY on "Required
     * Amount".
     */
    public static Action addConditionHasItem(RestrictionCondition state, boolean invert, String snbt, WhatCheck whatCheck, WhereCheck whereCheck, AmountCheck amountCheck, String note) {
        // item() skips both the label search and customItem when snbt is null or empty. A blank
        // but non-empty snbt still goes through.
        return buildCondition(state, AddCondition.HAS_ITEM,
            toggle("Invert", invert),
            item("Item", snbt),
            toggle("What To Check", whatCheck != null && whatCheck != WhatCheck.METADATA),
            listSearch("Where To Check", whereCheck != null && whereCheck != WhereCheck.ANYWHERE ? whereCheck.displayName : null),
            toggle("Required Amount", amountCheck != null && amountCheck != AmountCheck.ANY),
            note(note)
        );
    }

    public static Action addConditionDoingParkour(RestrictionCondition state, boolean invert, String note) {
        return buildCondition(state, AddCondition.DOING_PARKOUR,
            toggle("Invert", invert),
            note(note)
        );
    }

    public static Action addConditionPotion(RestrictionCondition state, boolean invert, Potion potion, String note) {
        return buildCondition(state, AddCondition.POTION,
            toggle("Invert", invert),
            listSearch("Effect", potion != null ? potion.displayName : null),
            note(note)
        );
    }

    public static Action addConditionSneaking(RestrictionCondition state, boolean invert, String note) {
        return buildCondition(state, AddCondition.SNEAKING,
            toggle("Invert", invert),
            note(note)
        );
    }

    public static Action addConditionFlying(RestrictionCondition state, boolean invert, String note) {
        return buildCondition(state, AddCondition.FLYING,
            toggle("Invert", invert),
            note(note)
        );
    }

    /**
     * The comparator is passed as null for null or EQUAL, so no "Comparator" search happens. The
     * compare value is typed unless it is null. The same pattern repeats for max health, hunger
     * and damage amount.
     */
    public static Action addConditionHealth(RestrictionCondition state, boolean invert, Comparator comparator, String value, String note) {
        return buildCondition(state, AddCondition.HEALTH,
            toggle("Invert", invert),
            listSearch("Comparator", comparator != null && comparator != Comparator.EQUAL ? comparator.displayName : null),
            anvil("Compare Value", value, null),
            note(note)
        );
    }

    public static Action addConditionMaxHealth(RestrictionCondition state, boolean invert, Comparator comparator, String value, String note) {
        return buildCondition(state, AddCondition.MAX_HEALTH,
            toggle("Invert", invert),
            listSearch("Comparator", comparator != null && comparator != Comparator.EQUAL ? comparator.displayName : null),
            anvil("Compare Value", value, null),
            note(note)
        );
    }

    public static Action addConditionHunger(RestrictionCondition state, boolean invert, Comparator comparator, String value, String note) {
        return buildCondition(state, AddCondition.HUNGER,
            toggle("Invert", invert),
            listSearch("Comparator", comparator != null && comparator != Comparator.EQUAL ? comparator.displayName : null),
            anvil("Compare Value", value, null),
            note(note)
        );
    }

    /**
     * Maps the gamemode to a click count on "Required Gamemode".
     */
    public static Action addConditionGamemode(RestrictionCondition state, boolean invert, Gamemode gamemode, String note) {
        // ADVENTURE gives 1, SURVIVAL 2 and CREATIVE 3. Null or any other value gives 0, so no
        // click is made.
        int clicks = gamemode == Gamemode.ADVENTURE ? 1 : gamemode == Gamemode.SURVIVAL ? 2 : gamemode == Gamemode.CREATIVE ? 3 : 0;
        return buildCondition(state, AddCondition.GAME_MODE,
            toggle("Invert", invert),
            choice("Required Gamemode", clicks),
            note(note)
        );
    }

    /**
     * Unlike the other comparison conditions, both text fields use anvilIfSet. A blank placeholder
     * or compare value is therefore skipped rather than typed.
     */
    public static Action addConditionPlaceholder(RestrictionCondition state, boolean invert, String placeholder, Comparator comparator, String value, String note) {
        return buildCondition(state, AddCondition.PLACEHOLDER,
            toggle("Invert", invert),
            anvilIfSet("Placeholder", placeholder),
            listSearch("Comparator", comparator != null && comparator != Comparator.EQUAL ? comparator.displayName : null),
            anvilIfSet("Compare Value", value),
            note(note)
        );
    }

    public static Action addConditionTeam(RestrictionCondition state, boolean invert, String team, String note) {
        // Null, "None" or blank all collapse to null, so no "Required Team" search is made. Any
        // other name, such as "Blue", is searched as given.
        String teamVal = team != null && !team.equals("None") && !team.trim().isEmpty() ? team : null;
        return buildCondition(state, AddCondition.TEAM,
            toggle("Invert", invert),
            listSearch("Required Team", teamVal),
            note(note)
        );
    }

    /**
     * A portal type of null or NETHER_PORTAL produces no "Portal Type" search. Only other types
     * search their display name.
     */
    public static Action addConditionPortalType(RestrictionCondition state, boolean invert, PortalType portalType, String note) {
        return buildCondition(state, AddCondition.PORTAL_TYPE,
            toggle("Invert", invert),
            listSearch("Portal Type", portalType != null && portalType != PortalType.NETHER_PORTAL ? portalType.displayName : null),
            note(note)
        );
    }

    public static Action addConditionPVPEnabled(RestrictionCondition state, boolean invert, String note) {
        return buildCondition(state, AddCondition.PVP_ENABLED,
            toggle("Invert", invert),
            note(note)
        );
    }

    /**
     * The cause search is skipped only when damageCause is null. Every non-null cause searches its
     * display name.
     */
    public static Action addConditionDamageCause(RestrictionCondition state, boolean invert, DamageCause damageCause, String note) {
        return buildCondition(state, AddCondition.DAMAGE_CAUSE,
            toggle("Invert", invert),
            listSearch("Cause", damageCause != null ? damageCause.displayName : null),
            note(note)
        );
    }

    public static Action addConditionDamageAmount(RestrictionCondition state, boolean invert, Comparator comparator, String value, String note) {
        return buildCondition(state, AddCondition.DAMAGE_AMOUNT,
            toggle("Invert", invert),
            listSearch("Comparator", comparator != null && comparator != Comparator.EQUAL ? comparator.displayName : null),
            anvil("Compare Value", value, null),
            note(note)
        );
    }

    /**
     * "Environment" is toggled once for any non-null value other than WATER. Null and WATER both
     * leave it unclicked.
     */
    public static Action addConditionFishingEnvironment(RestrictionCondition state, boolean invert, FishingEnvironment fishingEnvironment, String note) {
        return buildCondition(state, AddCondition.FISHING_ENVIRONMENT,
            toggle("Invert", invert),
            toggle("Environment", fishingEnvironment != null && fishingEnvironment != FishingEnvironment.WATER),
            note(note)
        );
    }

    /**
     * matchTypeOnly true adds one "Match Type Only" search. The block is entered through the
     * "Item" label with the given SNBT.
     */
    public static Action addConditionBlockType(RestrictionCondition state, boolean invert, String snbt, boolean matchTypeOnly, String note) {
        return buildCondition(state, AddCondition.BLOCK_TYPE,
            toggle("Invert", invert),
            item("Item", snbt),
            toggle("Match Type Only", matchTypeOnly),
            note(note)
        );
    }

    /**
     * The steps and filters are the same as for HAS_ITEM; only the condition kind passed to
     * buildCondition differs.
     */
    public static Action addConditionIsItem(RestrictionCondition state, boolean invert, String snbt, WhatCheck whatCheck, WhereCheck whereCheck, AmountCheck amountCheck, String note) {
        return buildCondition(state, AddCondition.IS_ITEM,
            toggle("Invert", invert),
            item("Item", snbt),
            toggle("What To Check", whatCheck != null && whatCheck != WhatCheck.METADATA),
            listSearch("Where To Check", whereCheck != null && whereCheck != WhereCheck.ANYWHERE ? whereCheck.displayName : null),
            toggle("Required Amount", amountCheck != null && amountCheck != AmountCheck.ANY),
            note(note)
        );
    }
}

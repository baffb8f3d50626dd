package com.teldavia.neohouse.constants;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Declares which {@link AddAction} types each context permits or blocks.
 *
 * <p>Use {@link #isAllowed(AddAction)} to check an action against a context,
 * and {@link #conditionalVariant()} to get the matching context for actions
 * nested inside a conditional.
 */
public enum RestrictionAction {

    // ── Generic non-event action blocks ──────────────────────────────────────

    /** Block CANCEL_EVENT, EXIT, CLOSE_MENU */
    NONE(block(AddAction.CANCEL_EVENT, AddAction.EXIT, AddAction.CLOSE_MENU)),
    /** Block CONDITIONAL, CANCEL_EVENT, RANDOM, CLOSE_MENU */
    CONDITIONAL(block(AddAction.CONDITIONAL, AddAction.CANCEL_EVENT, AddAction.RANDOM, AddAction.CLOSE_MENU)),
    /** Block CANCEL_EVENT, EXIT */
    MENU(block(AddAction.CANCEL_EVENT, AddAction.EXIT)),
    /** Block CONDITIONAL, CANCEL_EVENT, RANDOM */
    MENU_CONDITIONAL(block(AddAction.CONDITIONAL, AddAction.CANCEL_EVENT, AddAction.RANDOM)),

    // ── Main event context ────────────────────────────────────────────────────

    /** Block CANCEL_EVENT, KILL, SEND_LOBBY, EXIT, CLOSE_MENU */
    EVENT_JOIN(block(AddAction.CANCEL_EVENT, AddAction.KILL, AddAction.SEND_LOBBY, AddAction.EXIT, AddAction.CLOSE_MENU)),
    /** Allow only CONDITIONAL, VARIABLE, RANDOM, TRIGGER_FUNCTION, PAUSE */
    EVENT_QUIT(onlyAllow(AddAction.CONDITIONAL, AddAction.VARIABLE, AddAction.RANDOM, AddAction.TRIGGER_FUNCTION, AddAction.PAUSE)),
    /** Block KILL, SEND_LOBBY, EXIT, CLOSE_MENU */
    EVENT_DEATH(block(AddAction.KILL, AddAction.SEND_LOBBY, AddAction.EXIT, AddAction.CLOSE_MENU)),
    /** Block CANCEL_EVENT, KILL, SEND_LOBBY, EXIT, CLOSE_MENU */
    EVENT_KILL(block(AddAction.CANCEL_EVENT, AddAction.KILL, AddAction.SEND_LOBBY, AddAction.EXIT, AddAction.CLOSE_MENU)),
    /** Block CANCEL_EVENT, KILL, SEND_LOBBY, EXIT, CLOSE_MENU */
    EVENT_RESPAWN(block(AddAction.CANCEL_EVENT, AddAction.KILL, AddAction.SEND_LOBBY, AddAction.EXIT, AddAction.CLOSE_MENU)),
    /** Block CANCEL_EVENT, CHANGE_GROUP, KILL, SEND_LOBBY, EXIT, CLOSE_MENU */
    EVENT_GROUP_CHANGE(block(AddAction.CANCEL_EVENT, AddAction.CHANGE_GROUP, AddAction.KILL, AddAction.SEND_LOBBY, AddAction.EXIT, AddAction.CLOSE_MENU)),
    /** Block CANCEL_EVENT, KILL, SEND_LOBBY, EXIT, CLOSE_MENU */
    EVENT_PVP_STATE_CHANGE(block(AddAction.CANCEL_EVENT, AddAction.KILL, AddAction.SEND_LOBBY, AddAction.EXIT, AddAction.CLOSE_MENU)),
    /** Block KILL, SEND_LOBBY, EXIT, CLOSE_MENU */
    EVENT_FISH_CAUGHT(block(AddAction.KILL, AddAction.SEND_LOBBY, AddAction.EXIT, AddAction.CLOSE_MENU)),
    /** Block CANCEL_EVENT, KILL, SEND_LOBBY, EXIT, CLOSE_MENU */
    EVENT_ENTER_PORTAL(block(AddAction.CANCEL_EVENT, AddAction.KILL, AddAction.SEND_LOBBY, AddAction.EXIT, AddAction.CLOSE_MENU)),
    /** Block KILL, SEND_LOBBY, EXIT, CLOSE_MENU */
    EVENT_DAMAGE(block(AddAction.KILL, AddAction.SEND_LOBBY, AddAction.EXIT, AddAction.CLOSE_MENU)),
    /** Block CANCEL_EVENT, KILL, SEND_LOBBY, EXIT, CLOSE_MENU */
    EVENT_BLOCK_BREAK(block(AddAction.CANCEL_EVENT, AddAction.KILL, AddAction.SEND_LOBBY, AddAction.EXIT, AddAction.CLOSE_MENU)),
    /** Block CANCEL_EVENT, KILL, SEND_LOBBY, EXIT, CLOSE_MENU */
    EVENT_START_PARKOUR(block(AddAction.CANCEL_EVENT, AddAction.KILL, AddAction.SEND_LOBBY, AddAction.EXIT, AddAction.CLOSE_MENU)),
    /** Block CANCEL_EVENT, KILL, SEND_LOBBY, EXIT, CLOSE_MENU */
    EVENT_END_PARKOUR(block(AddAction.CANCEL_EVENT, AddAction.KILL, AddAction.SEND_LOBBY, AddAction.EXIT, AddAction.CLOSE_MENU)),
    /** Block KILL, SEND_LOBBY, EXIT, CLOSE_MENU */
    EVENT_DROP_ITEM(block(AddAction.KILL, AddAction.SEND_LOBBY, AddAction.EXIT, AddAction.CLOSE_MENU)),
    /** Block KILL, SEND_LOBBY, EXIT, CLOSE_MENU */
    EVENT_PICK_UP_ITEM(block(AddAction.KILL, AddAction.SEND_LOBBY, AddAction.EXIT, AddAction.CLOSE_MENU)),
    /** Block KILL, SEND_LOBBY, EXIT, CLOSE_MENU */
    EVENT_CHANGE_HELD_ITEM(block(AddAction.KILL, AddAction.SEND_LOBBY, AddAction.EXIT, AddAction.CLOSE_MENU)),
    /** Block KILL, SEND_LOBBY, EXIT, CLOSE_MENU */
    EVENT_TOGGLE_SNEAK(block(AddAction.KILL, AddAction.SEND_LOBBY, AddAction.EXIT, AddAction.CLOSE_MENU)),
    /** Block KILL, SEND_LOBBY, EXIT, CLOSE_MENU */
    EVENT_TOGGLE_FLIGHT(block(AddAction.KILL, AddAction.SEND_LOBBY, AddAction.EXIT, AddAction.CLOSE_MENU)),

    // ── Inside-CONDITION event context ───────────────────────────────────────

    /** Block CONDITIONAL, CANCEL_EVENT, KILL, SEND_LOBBY, RANDOM, CLOSE_MENU */
    EVENT_CONDITION_JOIN(block(AddAction.CONDITIONAL, AddAction.CANCEL_EVENT, AddAction.KILL, AddAction.SEND_LOBBY, AddAction.RANDOM, AddAction.CLOSE_MENU)),
    /** Allow only VARIABLE, TRIGGER_FUNCTION, EXIT, PAUSE — all other actions blocked */
    EVENT_CONDITION_QUIT(onlyAllow(AddAction.VARIABLE, AddAction.TRIGGER_FUNCTION, AddAction.EXIT, AddAction.PAUSE)),
    /** Block CONDITIONAL, KILL, SEND_LOBBY, RANDOM, CLOSE_MENU */
    EVENT_CONDITION_DEATH(block(AddAction.CONDITIONAL, AddAction.KILL, AddAction.SEND_LOBBY, AddAction.RANDOM, AddAction.CLOSE_MENU)),
    /** Block CONDITIONAL, CANCEL_EVENT, KILL, SEND_LOBBY, RANDOM, CLOSE_MENU */
    EVENT_CONDITION_KILL(block(AddAction.CONDITIONAL, AddAction.CANCEL_EVENT, AddAction.KILL, AddAction.SEND_LOBBY, AddAction.RANDOM, AddAction.CLOSE_MENU)),
    /** Block CONDITIONAL, CANCEL_EVENT, KILL, SEND_LOBBY, RANDOM, CLOSE_MENU */
    EVENT_CONDITION_RESPAWN(block(AddAction.CONDITIONAL, AddAction.CANCEL_EVENT, AddAction.KILL, AddAction.SEND_LOBBY, AddAction.RANDOM, AddAction.CLOSE_MENU)),
    /** Block CONDITIONAL, CANCEL_EVENT, CHANGE_GROUP, KILL, SEND_LOBBY, RANDOM, CLOSE_MENU */
    EVENT_CONDITION_GROUP_CHANGE(block(AddAction.CONDITIONAL, AddAction.CANCEL_EVENT, AddAction.CHANGE_GROUP, AddAction.KILL, AddAction.SEND_LOBBY, AddAction.RANDOM, AddAction.CLOSE_MENU)),
    /** Block CONDITIONAL, CANCEL_EVENT, KILL, SEND_LOBBY, RANDOM, CLOSE_MENU */
    EVENT_CONDITION_PVP_STATE_CHANGE(block(AddAction.CONDITIONAL, AddAction.CANCEL_EVENT, AddAction.KILL, AddAction.SEND_LOBBY, AddAction.RANDOM, AddAction.CLOSE_MENU)),
    /** Block CONDITIONAL, KILL, SEND_LOBBY, RANDOM, CLOSE_MENU */
    EVENT_CONDITION_FISH_CAUGHT(block(AddAction.CONDITIONAL, AddAction.KILL, AddAction.SEND_LOBBY, AddAction.RANDOM, AddAction.CLOSE_MENU)),
    /** Block CONDITIONAL, CANCEL_EVENT, KILL, SEND_LOBBY, RANDOM, CLOSE_MENU */
    EVENT_CONDITION_ENTER_PORTAL(block(AddAction.CONDITIONAL, AddAction.CANCEL_EVENT, AddAction.KILL, AddAction.SEND_LOBBY, AddAction.RANDOM, AddAction.CLOSE_MENU)),
    /** Block CONDITIONAL, KILL, SEND_LOBBY, RANDOM, CLOSE_MENU */
    EVENT_CONDITION_DAMAGE(block(AddAction.CONDITIONAL, AddAction.KILL, AddAction.SEND_LOBBY, AddAction.RANDOM, AddAction.CLOSE_MENU)),
    /** Block CONDITIONAL, CANCEL_EVENT, KILL, SEND_LOBBY, RANDOM, CLOSE_MENU */
    EVENT_CONDITION_BLOCK_BREAK(block(AddAction.CONDITIONAL, AddAction.CANCEL_EVENT, AddAction.KILL, AddAction.SEND_LOBBY, AddAction.RANDOM, AddAction.CLOSE_MENU)),
    /** Block CONDITIONAL, CANCEL_EVENT, KILL, SEND_LOBBY, RANDOM, CLOSE_MENU */
    EVENT_CONDITION_START_PARKOUR(block(AddAction.CONDITIONAL, AddAction.CANCEL_EVENT, AddAction.KILL, AddAction.SEND_LOBBY, AddAction.RANDOM, AddAction.CLOSE_MENU)),
    /** Block CONDITIONAL, CANCEL_EVENT, KILL, SEND_LOBBY, RANDOM, CLOSE_MENU */
    EVENT_CONDITION_END_PARKOUR(block(AddAction.CONDITIONAL, AddAction.CANCEL_EVENT, AddAction.KILL, AddAction.SEND_LOBBY, AddAction.RANDOM, AddAction.CLOSE_MENU)),
    /** Block CONDITIONAL, KILL, SEND_LOBBY, RANDOM, CLOSE_MENU */
    EVENT_CONDITION_DROP_ITEM(block(AddAction.CONDITIONAL, AddAction.KILL, AddAction.SEND_LOBBY, AddAction.RANDOM, AddAction.CLOSE_MENU)),
    /** Block CONDITIONAL, KILL, SEND_LOBBY, RANDOM, CLOSE_MENU */
    EVENT_CONDITION_PICK_UP_ITEM(block(AddAction.CONDITIONAL, AddAction.KILL, AddAction.SEND_LOBBY, AddAction.RANDOM, AddAction.CLOSE_MENU)),
    /** Block CONDITIONAL, KILL, SEND_LOBBY, RANDOM, CLOSE_MENU */
    EVENT_CONDITION_CHANGE_HELD_ITEM(block(AddAction.CONDITIONAL, AddAction.KILL, AddAction.SEND_LOBBY, AddAction.RANDOM, AddAction.CLOSE_MENU)),
    /** Block CONDITIONAL, KILL, SEND_LOBBY, RANDOM, CLOSE_MENU */
    EVENT_CONDITION_TOGGLE_SNEAK(block(AddAction.CONDITIONAL, AddAction.KILL, AddAction.SEND_LOBBY, AddAction.RANDOM, AddAction.CLOSE_MENU)),
    /** Block CONDITIONAL, KILL, SEND_LOBBY, RANDOM, CLOSE_MENU */
    EVENT_CONDITION_TOGGLE_FLIGHT(block(AddAction.CONDITIONAL, AddAction.KILL, AddAction.SEND_LOBBY, AddAction.RANDOM, AddAction.CLOSE_MENU));

    /**
     * Every constant stores its rule as a set of blocked actions, even those declared with
     * onlyAllow, so isAllowed needs only a single contains check whichever way the rule was
     * written.
     */
    private final Set<AddAction> blockedActions;

    /**
     * Receives a set that is already unmodifiable from block or onlyAllow, so the rule of each
     * constant cannot change after the enum is initialised.
     */
    RestrictionAction(Set<AddAction> blockedActions) {
        this.blockedActions = blockedActions;
    }

    /**
     * Returns {@code true} if the given action type is permitted in this context.
     */
    public boolean isAllowed(AddAction action) {
        // An action that is not in the set is allowed. Passing null throws NullPointerException,
        // because both Set.of and toUnmodifiableSet produce sets that reject null lookups.
        return !blockedActions.contains(action);
    }

    /**
     * Returns the condition-context variant of this restriction. Main event
     * contexts map to their {@code EVENT_CONDITION_} counterpart, {@link #MENU}
     * maps to {@link #MENU_CONDITIONAL}, and everything else maps to
     * {@link #CONDITIONAL}.
     *
     * <p>Examples:
     * <ul>
     *   <li>{@code EVENT_JOIN} → {@code EVENT_CONDITION_JOIN}</li>
     *   <li>{@code MENU} → {@code MENU_CONDITIONAL}</li>
     *   <li>{@code NONE} → {@code CONDITIONAL}</li>
     *   <li>{@code CONDITIONAL} → {@code CONDITIONAL}</li>
     * </ul>
     */
    public RestrictionAction conditionalVariant() {
        // The mapping works purely on names, so each EVENT_X constant needs a matching
        // EVENT_CONDITION_X constant. Adding an EVENT_ constant without its pair makes valueOf
        // throw IllegalArgumentException at call time.
        String n = name();
        // The second check stops EVENT_CONDITION_ constants from being mapped again; otherwise
        // EVENT_CONDITION_JOIN would turn into EVENT_CONDITION_CONDITION_JOIN and valueOf would
        // throw.
        if (n.startsWith("EVENT_") && !n.startsWith("EVENT_CONDITION_")) {
            // replace changes every occurrence, not only the prefix, so an event name that itself
            // contained "EVENT_" further along would be rewritten there as well.
            return RestrictionAction.valueOf(n.replace("EVENT_", "EVENT_CONDITION_"));
        }
        // Only MENU has its own conditional pair. MENU_CONDITIONAL itself falls through to
        // CONDITIONAL, and that context also blocks CLOSE_MENU.
        if (this == MENU) return MENU_CONDITIONAL;
        // Everything else falls back to the generic conditional context
        return CONDITIONAL;
    }

    /**
     * Returns the {@link RestrictionCondition} with the same name as this context,
     * with {@code EVENT_CONDITION_XXX} mapped to its base {@code EVENT_XXX} name.
     * Returns {@link RestrictionCondition#NONE} when no such constant exists.
     */
    public RestrictionCondition conditionContext() {
        // This is the reverse of conditionalVariant: EVENT_CONDITION_DAMAGE becomes EVENT_DAMAGE
        // before the lookup, so both forms of an event share one condition context.
        String n = name();
        // Strip CONDITION_ to find the base event name
        if (n.startsWith("EVENT_CONDITION_")) {
            n = n.replace("EVENT_CONDITION_", "EVENT_");
        }
        // Whether a RestrictionCondition constant exists for a given name is worked out at
        // runtime. Constants with no counterpart, such as MENU, land on NONE instead of failing.
        try {
            return RestrictionCondition.valueOf(n);
        } catch (IllegalArgumentException e) {
            return RestrictionCondition.NONE;
        }
    }

    /**
     * Set.of throws if the same action is listed twice, which stops the enum from initialising, so
     * each action may appear only once per constant.
     */
    private static Set<AddAction> block(AddAction... actions) {
        return Set.of(actions);
    }

    /** Builds a blocklist that allows only the given actions and blocks all others. */
    private static Set<AddAction> onlyAllow(AddAction... allowed) {
        // The complement is taken over AddAction.values() when the enum is initialised, so any
        // AddAction added later is automatically blocked in the EVENT_QUIT and
        // EVENT_CONDITION_QUIT contexts.
        Set<AddAction> allowedSet = Set.of(allowed);
        // Example: EVENT_QUIT allows five actions; if AddAction has N constants, the resulting
        // blocklist holds N minus 5 entries.
        return Arrays.stream(AddAction.values())
                .filter(a -> !allowedSet.contains(a))
                .collect(Collectors.toUnmodifiableSet());
    }
}

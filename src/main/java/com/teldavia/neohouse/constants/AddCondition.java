/*
 * Catalog of the conditions that can be added, built like AddAction but without a count: each
 * constant holds a usable flag, a lookup name, an ordered Param list, a description, a texture id
 * and a display label. BY_NAME indexes the usable constants by name. searchByName returns null on
 * a miss, while requireByName throws. Every constant with parameters lists the Invert boolean
 * first. VARIABLE and PLACEHOLDER are the only constants kept out of the name map.
 */
package com.teldavia.neohouse.constants;

import com.teldavia.neohouse.compiler.enums.Param;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public enum AddCondition {
    PORTAL_TYPE(true, "inPortalType", List.of(Param.BOOL.withName("Invert"), Param.enumOf(PortalType.class).withName("Portal Type")), "True if the player is in the given portal type.", "end_portal_frame", "Portal Type"),
    PVP_ENABLED(true, "isPvpEnabled", List.of(Param.BOOL.withName("Invert")), "True if PvP is currently enabled in the housing.", "iron_sword", "PvP Enabled"),
    DAMAGE_CAUSE(true, "isDamageCause", List.of(Param.BOOL.withName("Invert"), Param.enumOf(DamageCause.class).withName("Cause")), "True if the damage cause matches the given value.", "diamond_sword", "Damage Cause"),
    /**
     * Same three-parameter shape as HEALTH, MAX_HEALTH and HUNGER: Invert, a Comparator choice and
     * an expression to compare against.
     */
    DAMAGE_AMOUNT(true, "isDamageAmount", List.of(Param.BOOL.withName("Invert"), Param.enumOf(Comparator.class).withName("Comparator"), Param.EXPR.withName("Compare Value")), "True if the damage amount matches the comparator.", "golden_sword", "Damage Amount"),
    BLOCK_TYPE(true, "isBlockType", List.of(Param.BOOL.withName("Invert"), Param.ITEM.withName("Item"), Param.BOOL.withName("Match Type Only")), "True if the block matches the given type.", "grass_block", "Block Type"),
    /**
     * Same five-parameter list as HAS_ITEM, using the WhatCheck, WhereCheck and AmountCheck enums
     * for its three choices.
     */
    IS_ITEM(true, "isItem", List.of(Param.BOOL.withName("Invert"), Param.ITEM.withName("Item"), Param.enumOf(WhatCheck.class).withName("What To Check"), Param.enumOf(WhereCheck.class).withName("Where To Check"), Param.enumOf(AmountCheck.class).withName("Required Amount")), "True if the item matches the criteria.", "chest", "Is Item"),
    FISHING_ENVIRONMENT(true, "isFishingEnvironment", List.of(Param.BOOL.withName("Invert"), Param.enumOf(FishingEnvironment.class).withName("Environment")), "True if the player is fishing in the given environment.", "water_bucket", "Fishing Environment"),
    GROUP(true, "isGroup", List.of(Param.BOOL.withName("Invert"), Param.STRING.withName("Required Group"), Param.BOOL.withName("Include Higher Groups")), "True if the player is in the given group.", "player_head", "Required Group"),
    VARIABLE(false, "_", List.of(), "", "feather", "Variable Requirement"),
    PERMISSION(true, "hasPermission", List.of(Param.BOOL.withName("Invert"), Param.enumOf(Permission.class).withName("Required Permission")), "True if the player has the given permission.", "filled_map", "Required Permission"),
    REGION(true, "inRegion", List.of(Param.BOOL.withName("Invert"), Param.STRING.withName("Region")), "True if the player is inside the named region.", "grass_block", "Within Region"),
    HAS_ITEM(true, "hasItem", List.of(Param.BOOL.withName("Invert"), Param.ITEM.withName("Item"), Param.enumOf(WhatCheck.class).withName("What To Check"), Param.enumOf(WhereCheck.class).withName("Where To Check"), Param.enumOf(AmountCheck.class).withName("Required Amount")), "True if the player has an item matching criteria in their inventory.", "chest", "Has Item"),
    DOING_PARKOUR(true, "doingParkour", List.of(Param.BOOL.withName("Invert")), "True if the player is currently on a parkour run.", "light_weighted_pressure_plate", "Doing Parkour"),
    POTION(true, "hasPotion", List.of(Param.BOOL.withName("Invert"), Param.enumOf(Potion.class).withName("Effect")), "True if the player has the given potion effect active.", "potion", "Has Potion Effect"),
    SNEAKING(true, "isSneaking", List.of(Param.BOOL.withName("Invert")), "True if the player is currently sneaking.", "hay_block", "Player Sneaking"),
    FLYING(true, "isFlying", List.of(Param.BOOL.withName("Invert")), "True if the player is currently flying.", "feather", "Player Flying"),
    HEALTH(true, "hasHealth", List.of(Param.BOOL.withName("Invert"), Param.enumOf(Comparator.class).withName("Comparator"), Param.EXPR.withName("Compare Value")), "True if the player's health matches the comparator.", "apple", "Player Health"),
    MAX_HEALTH(true, "hasMaxHealth", List.of(Param.BOOL.withName("Invert"), Param.enumOf(Comparator.class).withName("Comparator"), Param.EXPR.withName("Compare Value")), "True if the player's max health matches the comparator.", "golden_apple", "Max Player Health"),
    HUNGER(true, "hasHunger", List.of(Param.BOOL.withName("Invert"), Param.enumOf(Comparator.class).withName("Comparator"), Param.EXPR.withName("Compare Value")), "True if the player's hunger matches the comparator.", "cooked_beef", "Player Hunger"),
    GAME_MODE(true, "hasGamemode", List.of(Param.BOOL.withName("Invert"), Param.enumOf(Gamemode.class).withName("Required Gamemode")), "True if the player is in the given game mode.", "daylight_detector", "Required Gamemode"),
    /**
     * Unlike VARIABLE, this constant still carries a full Param list. Its false flag and "_" name
     * keep it out of BY_NAME, so it can only be reached as AddCondition.PLACEHOLDER.
     */
    PLACEHOLDER(false, "_", List.of(Param.BOOL.withName("Invert"), Param.enumOf(Placeholder.class).withName("Placeholder"), Param.enumOf(Comparator.class).withName("Comparator"), Param.EXPR.withName("Compare Value")), "", "sign", "Placeholder Number Requirement"),
    TEAM(true, "hasTeam", List.of(Param.BOOL.withName("Invert"), Param.STRING.withName("Required Team")), "True if the player is in the given team.", "player_head", "Required Team");

    /**
     * Runs after every constant is constructed, since enum constants initialize before later
     * static fields. Filtering on canBeUsed drops the two "_" entries, which would otherwise
     * collide as a duplicate key and make Collectors.toMap throw IllegalStateException.
     */
    public static final Map<String, AddCondition> BY_NAME = Arrays.stream(values())
            .filter(a -> a.canBeUsed)
            .collect(Collectors.toMap(a -> a.name, Function.identity()));

    /**
     * Only constants with this set to true can be found by name.
     */
    public final boolean canBeUsed;
    /**
     * Key for BY_NAME, not Enum.name(): HEALTH.name is "hasHealth" whereas HEALTH.name() is
     * "HEALTH".
     */
    public final String name;
    public final List<Param> params;
    public final String description;
    /**
     * Taken from the textureId constructor argument; values repeat across constants, such as
     * "chest" for both IS_ITEM and HAS_ITEM.
     */
    public final String texture;
    public final String displayName;
    AddCondition(boolean canBeUsed, String name, List<Param> params, String description, String textureId, String displayName) {
        this.canBeUsed = canBeUsed;
        this.name = name;
        this.params = params;
        this.description = description;
        this.texture = textureId;
        this.displayName = displayName;
    }

    /**
     * Case-sensitive lookup: searchByName("isSneaking") returns SNEAKING, while "_" or an unknown
     * key returns null.
     */
    public static AddCondition searchByName(String name) { return BY_NAME.get(name); }
    /**
     * Fails fast with an IllegalArgumentException carrying the missing key instead of returning
     * null.
     */
    public static AddCondition requireByName(String name) {
        AddCondition a = BY_NAME.get(name);
        if (a == null) throw new IllegalArgumentException("Unknown AddCondition name: " + name);
        return a;
    }
}

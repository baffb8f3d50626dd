/*
 * Catalog of the actions an editor can add, where each constant carries a count, a usable flag, a
 * lookup name, an ordered Param list, a description, a texture id and a display label. The static
 * BY_NAME map indexes only the usable constants by their name string. searchByName and
 * requireByName both read that map, returning null or throwing when a key is missing. Constants
 * whose flag is false use "_" as name, an empty Param list and an empty description, so they can
 * be reached through the enum itself but never through name lookup.
 */
package com.teldavia.neohouse.constants;

import com.teldavia.neohouse.compiler.enums.Param;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public enum AddAction {
    /**
     * CONDITIONAL is one of five placeholder constants, with VARIABLE, RANDOM, TRIGGER_FUNCTION
     * and EXIT, that share the name "_". Their false flag keeps them out of BY_NAME, where the
     * repeated key would otherwise make the map build fail.
     */
    CONDITIONAL(25, false, "_", List.of(), "", "redstone", "Conditional"),
    CANCEL_EVENT(1, true, "Cancel", List.of(), "", "tnt", "Cancel Event"),
    CHANGE_GROUP(1, true, "setGroup", List.of(Param.STRING.withName("Group"), Param.BOOL.withName("Demotion Protection")), "Sets the player's group/rank.", "player_head", "Change Player's Group"),
    KILL(1, true, "kill", List.of(), "Kills the player instantly.", "iron_bars", "Kill Player"),
    FULL_HEAL(5, true, "heal", List.of(), "Fully restores the player's health and hunger.", "golden_apple", "Full Heal"),
    /**
     * Fadein and Fadeout accept whole numbers from 0 to 3 and Stay from 0 to 10, so a Stay of 11
     * falls outside its Param range.
     */
    TITLE(5, true, "title", List.of(Param.STRING.withName("Title"), Param.STRING.withName("Subtitle"), Param.longRange(0, 3).withName("Fadein"), Param.longRange(0, 10).withName("Stay"), Param.longRange(0, 3).withName("Fadeout")), "Shows title/subtitle. fadeIn, stay, fadeOut are in ticks.", "book", "Display Title"),
    ACTION_BAR(5, true, "actionBar", List.of(Param.STRING.withName("Message")), "Displays a message in the player's action bar.", "writable_book", "Display Action Bar"),
    CLEAR_INVENTORY(1, true, "clearInventory", List.of(), "Removes all items from the player's inventory.", "stone", "Reset Inventory"),
    MAX_HEALTH(5, true, "setMaxHealth", List.of(Param.EXPR.withName("Max Health"), Param.enumOf(RestrictedOperator.class).withName("Mode"), Param.BOOL.withName("Heal On Change")), "Changes max health.", "dandelion", "Change Max Health"),
    PARKOUR_CHECKPOINT(1, true, "triggerParkourCheckpoint", List.of(), "Sets the player's current position as a parkour checkpoint.", "light_weighted_pressure_plate", "Parkour Checkpoint"),
    GIVE_ITEM(40, true, "giveItem", List.of(Param.ITEM.withName("Item"), Param.BOOL.withName("Allow Multiple"), Param.enumOf(InventorySlots.class).withName("Inventory Slot"), Param.BOOL.withName("Replace Existing Item")), "Gives an item to the player.", "chest", "Give Item"),
    REMOVE_ITEM(40, true, "removeItem", List.of(Param.ITEM.withName("Item")), "Removes an item from the player's inventory.", "cauldron", "Remove Item"),
    CHAT_MESSAGE(20, true, "message", List.of(Param.STRING.withName("Message")), "Sends a chat message to the player.", "map", "Send a Chat Message"),
    /**
     * The Duration upper bound multiplies out to 10*60*60*24*3 = 2,592,000, with a lower bound of
     * 1; Level runs from 1 to 10.
     */
    APPLY_POTION(22, true, "applyPotion", List.of(Param.enumOf(Potion.class).withName("Effect"), Param.longRange(1, 10*60*60*24*3).withName("Duration"), Param.longRange(1, 10).withName("Level"), Param.BOOL.withName("Override Existing Effects"), Param.BOOL.withName("Show Potion Icon")), "Applies a potion.", "potion", "Apply Potion Effect"),
    CLEAR_POTION(5, true, "clearPotion", List.of(), "Removes all active potion effects from the player.", "glass_bottle", "Clear All Potion Effects"),
    /**
     * Any positive int level count is accepted.
     */
    GIVE_XP(5, true, "giveXp", List.of(Param.longRange(1, Integer.MAX_VALUE).withName("Levels")), "Awards XP levels to the player.", "experience_bottle", "Give Experience Levels"),
    SEND_LOBBY(1, true, "sendLobby", List.of(Param.enumOf(Lobby.class).withName("Location")), "Sends the player to a Hypixel lobby.", "bookshelf", "Send to Lobby"),
    VARIABLE(25, false, "_", List.of(), "", "feather", "Change Variable"),
    TELEPORT(5, true, "teleport", List.of(Param.LOCATION.withName("Location"), Param.BOOL.withName("Prevent Teleport Inside Blocks")), "Teleports the player to a named location or custom coords. Either set 'Location' to coordinates or to a type like CURRENT.", "ender_pearl", "Teleport Player"),
    FAIL_PARKOUR(1, true, "failParkour", List.of(Param.STRING.withName("Reason")), "Fails the player's current parkour run with a reason message.", "light_weighted_pressure_plate", "Fail Parkour"),
    /**
     * Volume and Pitch use double ranges of 0 to 2, unlike the long ranges elsewhere, so
     * fractional values such as 0.5 fit.
     */
    PLAY_SOUND(25, true, "playSound", List.of(Param.enumOf(Sound.class).withName("Sound"), Param.doubleRange(0, 2).withName("Volume"), Param.doubleRange(0, 2).withName("Pitch"), Param.LOCATION.withName("Location")), "Plays a sound.", "note_block", "Play Sound"),
    COMPASS_TARGET(5, true, "setCompassTarget", List.of(Param.LOCATION.withName("Location")), "Points the player's compass at a named location.", "compass", "Set Compass Target"),
    SET_GAME_MODE(1, true, "setGamemode", List.of(Param.enumOf(Gamemode.class).withName("Gamemode")), "Changes the player's game mode.", "daylight_detector", "Set Gamemode"),
    CHANGE_HEALTH(5, true, "setHealth", List.of(Param.EXPR.withName("Health"), Param.enumOf(RestrictedOperator.class).withName("Mode")), "Changes the player's health.", "apple", "Change Health"),
    CHANGE_HUNGER(5, true, "setHunger", List.of(Param.EXPR.withName("Level"), Param.enumOf(RestrictedOperator.class).withName("Mode")), "Changes the player's hunger level.", "cooked_beef", "Change Hunger Level"),
    RANDOM(25, false, "_", List.of(), "", "ender_chest", "Random Action"),
    TRIGGER_FUNCTION(10, false, "_", List.of(), "", "activator_rail", "Trigger Function"),
    APPLY_LAYOUT(5, true, "applyLayout", List.of(Param.STRING.withName("Layout")), "Applies a layout to the player.", "iron_axe", "Apply Inventory Layout"),
    EXIT(1, false, "_", List.of(), "", "bedrock", "Exit"),
    ENCHANT_HELD_ITEM(25, true, "enchantItem", List.of(Param.enumOf(Enchant.class).withName("Enchantment"), Param.longRange(1, 10).withName("Level")), "Enchants the held item.", "enchanted_book", "Enchant Held Item"),
    /**
     * Ticks To Wait starts at 1, so a pause of zero is outside the range; the upper bound is 6000.
     */
    PAUSE(30, true, "pause", List.of(Param.longRange(1, 6000).withName("Ticks To Wait")), "Pauses execution of this function for N ticks.", "red_bed", "Pause Execution"),
    SET_TEAM(1, true, "setTeam", List.of(Param.STRING.withName("Team")), "Assigns the player to a named team.", "oak_sign", "Set Player Team"),
    DISPLAY_MENU(10, true, "displayMenu", List.of(Param.STRING.withName("Menu")), "Opens a housing inventory menu for the player.", "chest", "Display Menu"),
    CLOSE_MENU(1, true, "closeMenu", List.of(), "Closes the current menu.", "chest", "Close Menu"),
    /**
     * Both tick bounds evaluate to 10*60*30 = 18,000; despawn starts at 1, while pickup delay may
     * be 0. The eight params are positional, so their order in this list matters.
     */
    DROP_ITEM(5, true, "dropItem", List.of(Param.ITEM.withName("Item"), Param.LOCATION.withName("Location"), Param.BOOL.withName("Drop Naturally"), Param.BOOL.withName("Prevent Item Merging"), Param.longRange(1, 10*60*30).withName("Despawn Duration Ticks"), Param.longRange(0, 10*60*30).withName("Pickup Delay Ticks"), Param.BOOL.withName("Prioritize Player"), Param.BOOL.withName("Fallback To Inventory")), "Drops an item at a location.", "dropper", "Drop Item"),
    CHANGE_VELOCITY(5, true, "changeVelocity", List.of(Param.EXPR.withName("X Direction"), Param.EXPR.withName("Y Direction"), Param.EXPR.withName("Z Direction")), "Sets the player's velocity vector (x, y, z).", "slime_block", "Change Velocity"),
    LAUNCH_TO_TARGET(5, true, "launchToTarget", List.of(Param.LOCATION.withName("Target Location"), Param.EXPR.withName("Launch Strength")), "Launches the player toward a target location.", "slime_ball", "Launch to Target"),
    SET_WEATHER(5, true, "setWeather", List.of(Param.enumOf(Weather.class).withName("Weather")), "Sets the weather for the player.", "water_bucket", "Set Player Weather"),
    SET_TIME(5, true, "setTime", List.of(Param.enumOf(Time.class).withName("Time")), "Sets the time for the player.", "clock", "Set Player Time"),
    NAME_TAG_DISPLAY(5, true, "setNameTagDisplay", List.of(Param.BOOL.withName("Display Nametag")), "Shows or hides the player's name tag above their head.", "name_tag", "Toggle Nametag Display");

    /**
     * Count value fixed per constant, for example 40 for GIVE_ITEM and REMOVE_ITEM and 1 for KILL;
     * nothing in this enum reads or enforces it.
     */
    public final int maxCount;
    /**
     * Decides membership in BY_NAME; only constants with this set to true can be found by name.
     */
    public final boolean canBeUsed;
    /**
     * Lookup key for BY_NAME, separate from Enum.name(): KILL.name is "kill" while KILL.name() is
     * "KILL". Keys must stay unique among usable constants, because Collectors.toMap throws
     * IllegalStateException on a duplicate key and that would break class initialization.
     */
    public final String name;
    /**
     * Parameter descriptors in order; every constant passes a List.of list, so the list cannot be
     * modified.
     */
    public final List<Param> params;
    public final String description;
    /**
     * Filled from the constructor's textureId argument, an item id such as "chest"; several
     * constants share one, for example GIVE_ITEM, DISPLAY_MENU and CLOSE_MENU.
     */
    public final String texture;
    public final String displayName;
    AddAction(int maxCount, boolean canBeUsed, String name, List<Param> params, String description, String textureId, String displayName) {
        this.maxCount = maxCount;
        this.canBeUsed = canBeUsed;
        this.name = name;
        this.params = params;
        this.description = description;
        this.texture = textureId;
        this.displayName = displayName;
    }

    /**
     * Built during class initialization after all constants exist, by filtering on canBeUsed and
     * keying on the name field. The five "_" constants are left out, so the map holds the other 35
     * once each.
     */
    public static final Map<String, AddAction> BY_NAME = Arrays.stream(values())
            .filter(a -> a.canBeUsed)
            .collect(Collectors.toMap(a -> a.name, Function.identity()));

    /**
     * Exact, case-sensitive match on the name field that returns null for unknown keys and for
     * "_". For example, searchByName("kill") gives KILL, but searchByName("cancel") gives null
     * because CANCEL_EVENT's key is "Cancel".
     */
    public static AddAction searchByName(String name) { return BY_NAME.get(name); }
    /**
     * Same lookup as searchByName, but a miss becomes an IllegalArgumentException naming the key,
     * so callers never get null back.
     */
    public static AddAction requireByName(String name) {
        AddAction a = BY_NAME.get(name);
        if (a == null) throw new IllegalArgumentException("Unknown AddAction name: " + name);
        return a;
    }
}

/*
 * Catalog of events, each holding a lookup name, a page and slot position, a description and a
 * texture id. fromName maps the name string back to a constant through a private map. Unlike the
 * action and condition maps, that map includes every constant. getPage and getSlotID read through
 * to the stored PageSlot.
 */
package com.teldavia.neohouse.constants;

import com.teldavia.neohouse.utils.PageSlot;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public enum Event {
    /**
     * Every event sits on page 0; slot numbers run 10 to 16, 19 to 25 and 28 to 31, skipping 17,
     * 18, 26 and 27.
     */
    JOIN("onJoin", new PageSlot(0, 10), "Fires when a player joins the housing.", "oak_door"),
    QUIT("onQuit", new PageSlot(0, 11), "Fires when a player leaves the housing.", "dark_oak_door"),
    DEATH("onDeath", new PageSlot(0, 12), "Fires when the player dies.", "bone"),
    KILL("onKill", new PageSlot(0, 13), "Fires when the player kills another player.", "diamond_sword"),
    RESPAWN("onRespawn", new PageSlot(0, 14), "Fires when the player respawns after death.", "apple"),
    GROUP_CHANGE("onGroupChange", new PageSlot(0, 15), "Fires when the player's group/rank changes.", "paper"),
    PVP_STATE_CHANGE("onPvpStateChange", new PageSlot(0, 16), "Fires when PvP is toggled on or off.", "iron_sword"),

    FISH_CAUGHT("onFishCaught", new PageSlot(0, 19), "Fires when the player catches a fish.", "fishing_rod"),
    ENTER_PORTAL("onEnterPortal", new PageSlot(0, 20), "Fires when the player enters a portal.", "obsidian"),
    DAMAGE("onDamage", new PageSlot(0, 21), "Fires when the player takes any damage.", "lava_bucket"),

    BLOCK_BREAK("onBlockBreak", new PageSlot(0, 22), "Fires when the player breaks a block.", "grass_block"),
    START_PARKOUR("onStartParkour", new PageSlot(0, 23), "Fires when the player starts a parkour run.", "light_weighted_pressure_plate"),
    END_PARKOUR("onEndParkour", new PageSlot(0, 24), "Fires when the player completes a parkour run.", "light_weighted_pressure_plate"),

    DROP_ITEM("onDropItem", new PageSlot(0, 25), "Fires when the player drops an item.", "dropper"),
    PICK_UP_ITEM("onPickUpItem", new PageSlot(0, 28), "Fires when the player picks up an item.", "hopper"),
    CHANGE_HELD_ITEM("onChangeHeldItem", new PageSlot(0, 29), "Fires when the player's held item slot changes.", "book"),
    TOGGLE_SNEAK("onToggleSneak", new PageSlot(0, 30), "Fires when the player starts or stops sneaking.", "hay_block"),
    TOGGLE_FLIGHT("onToggleFlight", new PageSlot(0, 31), "Fires when the player starts or stops flying.", "feather");

    /**
     * Lookup key, not Enum.name(): JOIN.name is "onJoin" while JOIN.name() is "JOIN".
     */
    public final String name;
    public final PageSlot pageSlot;
    public final String description;
    public final String texture;
    Event(String name, PageSlot pageSlot, String description, String textureId) {
        this.name = name;
        this.pageSlot = pageSlot;
        this.description = description;
        this.texture = textureId;
    }
    /**
     * Built after all constants exist, with no filter. Keys must stay unique, since
     * Collectors.toMap throws IllegalStateException on a duplicate and would abort class
     * initialization.
     */
    private static final Map<String, Event> BY_NAME =
            Arrays.stream(values())
                    .collect(Collectors.toMap(e -> e.name, Function.identity()));

    /**
     * Case-sensitive: fromName("onJoin") returns JOIN, but fromName("JOIN") returns null because
     * the keys come from the name field.
     */
    public static Event fromName(String name) {
        return BY_NAME.get(name);
    }

    public int getPage() { return pageSlot.page; }
    public int getSlotID() { return pageSlot.slotID; }
}

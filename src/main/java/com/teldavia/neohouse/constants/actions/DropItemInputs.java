/*
 * Holds eight string labels for an item drop, covering the item, its location, merging, timing in
 * ticks and the fallback to inventory.
 */
package com.teldavia.neohouse.constants.actions;

public final class DropItemInputs {

    private DropItemInputs() {

    }

    public static final String ITEM = "Item";
    public static final String LOCATION = "Location";
    public static final String DROP_NATURALLY = "Drop Naturally";
    public static final String PREVENT_MERGE = "Prevent Item Merging";
    /**
     * This value and PICKUP_DELAY's value both end in Ticks, a unit that the constant names leave
     * out.
     */
    public static final String DESPAWN_DURATION = "Despawn Duration Ticks";
    public static final String PICKUP_DELAY = "Pickup Delay Ticks";
    public static final String PRIORITIZE_PLAYER = "Prioritize Player";
    public static final String FALLBACK_INVENTORY = "Fallback To Inventory";

}

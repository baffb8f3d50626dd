/*
 * Holds the settings for a drop-item step as public fields with defaults. Each field has a
 * same-named setter that stores the value and returns the same instance, so calls chain, e.g. new
 * DropItemParams().pickupDelay(20).note("x").
 */
package com.teldavia.neohouse.factories.params;

import com.teldavia.neohouse.constants.Teleport;

public class DropItemParams {

    /**
     * Starts as an empty string rather than null, unlike the other text fields here.
     */
    public String snbtData = "";
    /**
     * Both location fields start null, and neither setter touches the other, so setting one leaves
     * the other as it was.
     */
    public Teleport teleport = null;
    public String customLocation = null;
    public boolean dropNaturally = true;
    public boolean disableItemMerging = false;
    public long despawnDuration = 6000;
    public long pickupDelay = 10;
    public boolean prioritizePlayer = false;
    public boolean fallbackToInventory = false;
    public String note = null;

    /**
     * Setters do no checks: null, zero or negative values are stored as given.
     */
    public DropItemParams snbtData(String v) { this.snbtData = v; return this; }
    public DropItemParams teleport(Teleport v) { this.teleport = v; return this; }
    public DropItemParams customLocation(String v) { this.customLocation = v; return this; }
    public DropItemParams dropNaturally(boolean v) { this.dropNaturally = v; return this; }
    public DropItemParams disableItemMerging(boolean v) { this.disableItemMerging = v; return this; }
    public DropItemParams despawnDuration(long v) { this.despawnDuration = v; return this; }
    public DropItemParams pickupDelay(long v) { this.pickupDelay = v; return this; }
    public DropItemParams prioritizePlayer(boolean v) { this.prioritizePlayer = v; return this; }
    public DropItemParams fallbackToInventory(boolean v) { this.fallbackToInventory = v; return this; }
    public DropItemParams note(String v) { this.note = v; return this; }
}

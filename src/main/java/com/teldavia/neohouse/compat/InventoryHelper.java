/*
 * Reads which hotbar slot the player has selected, going through the player's inventory.
 */
package com.teldavia.neohouse.compat;

import net.minecraft.world.entity.player.Player;

public final class InventoryHelper {
    private InventoryHelper() {}

    public static int getSelectedHotbarSlot(Player player) {
        return player.getInventory().getSelectedSlot();
    }
}

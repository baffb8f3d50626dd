package com.teldavia.neohouse.actions.actiontypes;

import net.minecraft.client.Minecraft;
import net.minecraft.world.inventory.Slot;

/**
 * The items of a menu may still be loading: like SearchAction, the menu counts as settled once its
 * number of filled slots has held still for STABLE_TICKS ticks.
 */
final class MenuSettle {
    private static final int STABLE_TICKS = 3;
    /**
     * -1 equals no real count, so the first call never counts as stable.
     */
    private int lastCount = -1;
    private int stableTicks = 0;

    /** Called once per tick. */
    boolean settled(Minecraft mc) {
        int count = (int) mc.player.containerMenu.slots.stream().filter(Slot::hasItem).count();
        stableTicks = count == lastCount ? stableTicks + 1 : 0;
        lastCount = count;
        // With STABLE_TICKS at 3, the first call sets the baseline and three equal counts follow,
        // so settling takes at least four calls.
        return stableTicks >= STABLE_TICKS;
    }

    void reset() {
        lastCount = -1;
        stableTicks = 0;
    }
}

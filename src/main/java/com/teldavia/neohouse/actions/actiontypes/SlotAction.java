/*
 * Sends one pickup click, left or right, to a slot of the player's open container menu and
 * finishes in the same call. The slot index is counted either from the start or back from the last
 * slot.
 */
package com.teldavia.neohouse.actions.actiontypes;

import com.teldavia.neohouse.actions.Action;
import com.teldavia.neohouse.exceptions.InterruptActionException;

import net.minecraft.client.Minecraft;
import net.minecraft.world.inventory.ClickType;

public class SlotAction extends Action {
    private final int slotIndex;
    private final boolean leftClick;
    private final boolean fromEnd;

    public SlotAction(int slotIndex, boolean leftClick) {
        this(slotIndex, leftClick, false);
    }

    public SlotAction(int slotIndex, boolean leftClick, boolean fromEnd) {
        this.slotIndex = slotIndex;
        this.leftClick = leftClick;
        this.fromEnd = fromEnd;
    }

    @Override
    public String getDebugName() {
        return "Click slot " + slotIndex + (leftClick ? " (left)" : " (right)") + (fromEnd ? " from end" : "");
    }

    @Override
    public boolean run(Minecraft mc) {
        // A missing client, game mode or player stops the action with an error instead of skipping
        // the click.
        if (mc == null || mc.gameMode == null || mc.player == null) {
            throw new InterruptActionException("An unexpected error occurred, could not click a slot.");
        }

        // fromEnd counts back from the last slot: in a 54-slot menu, slotIndex 0 gives 53 and
        // slotIndex 9 gives 44.
        int newIndex = fromEnd ? mc.player.containerMenu.slots.size() - 1 - slotIndex : slotIndex;
        // Counting from the end past the first slot gives a negative index, which is no slot either.
        if (newIndex < 0 || mc.player.containerMenu.slots.size() <= newIndex) {
            throw new InterruptActionException("Tried clicking a slot that doesn't exist.");
        }

        // Button 0 is a left click and 1 a right click.
        mc.gameMode.handleInventoryMouseClick(
                mc.player.containerMenu.containerId,
                newIndex,
                leftClick ? 0 : 1,
                ClickType.PICKUP,
                mc.player
        );
        return true;
    }
}

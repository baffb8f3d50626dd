// Stand-in of Minecraft's ChestMenu for the NeoHouse build: rows of nine chest slots, then the player's slots.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ChestMenu extends AbstractContainerMenu {

    public ChestMenu(int containerId, Inventory inventory, Container container) {
        super(containerId);
        for (int i = 0; i < container.getContainerSize(); i++) addSlot(new Slot(container, i));
        addStandardInventorySlots(inventory);
    }
}

// Stand-in of Minecraft's AnvilMenu for the NeoHouse build: input, material and result slots, then the
// player's slots, and the name typed for the result.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

public class AnvilMenu extends AbstractContainerMenu {
    private String itemName = "";

    public AnvilMenu(int containerId, Inventory inventory, SimpleContainer slots) {
        super(containerId);
        for (int i = 0; i < 3; i++) addSlot(new Slot(slots, i));
        addStandardInventorySlots(inventory);
    }

    /** True when the name changed. */
    public boolean setItemName(String name) {
        if (name.equals(itemName)) return false;
        itemName = name;
        return true;
    }
}

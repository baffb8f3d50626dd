// Stand-in of Minecraft's AbstractContainerMenu for the NeoHouse build: the slots of an open menu.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /** The 27 main inventory slots, then the 9 hotbar slots, as every container menu ends. */
    protected void addStandardInventorySlots(Inventory inventory) {
        for (int i = 9; i < 36; i++) addSlot(new Slot(inventory, i));
        for (int i = 0; i < 9; i++) addSlot(new Slot(inventory, i));
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }
}

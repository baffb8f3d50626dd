// Stand-in of Minecraft's Slot for the NeoHouse build: one place of a menu, backed by a container slot.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    /** This slot's place in its menu. */
    public int index;
    private final int containerSlot;

    public Slot(Container container, int containerSlot) {
        this.container = container;
        this.containerSlot = containerSlot;
    }

    public ItemStack getItem() {
        return container.getItem(containerSlot);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    public void set(ItemStack stack) {
        // Unlike Minecraft's Slot, this never calls setChanged.
        container.setItem(containerSlot, stack);
    }
}

// Stand-in of Minecraft's Inventory for the NeoHouse build: the player's 36 slots (0-8 the hotbar) and the
// selected hotbar slot.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    private int selected;

    public Inventory() {
        // Main slots only, unlike Minecraft, whose inventory also holds armour and offhand, 41 in
        // all.
        super(36);
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        selected = slot;
    }

    public ItemStack getSelectedItem() {
        return getItem(selected);
    }
}

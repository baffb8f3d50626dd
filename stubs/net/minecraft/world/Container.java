// Stand-in of Minecraft's Container for the NeoHouse build: numbered item storage.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();
    ItemStack getItem(int index);
    void setItem(int index, ItemStack stack);
}

// Stand-in of Minecraft's SimpleContainer for the NeoHouse build: a fixed number of item stacks.
package net.minecraft.world;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(int size) {
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() { return items.length; }
    /**
     * Throws on a bad index, unlike Minecraft, which returns ItemStack.EMPTY.
     */
    @Override
    public ItemStack getItem(int index) { return items[index]; }
    @Override
    public void setItem(int index, ItemStack stack) { items[index] = stack; }
}

// Stand-in of Minecraft's LivingEntity for the NeoHouse build: an entity that holds items.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

public class LivingEntity extends Entity {

    public ItemStack getMainHandItem() {
        // Always empty, unlike Minecraft, which returns the item in the main hand.
        return ItemStack.EMPTY;
    }
}

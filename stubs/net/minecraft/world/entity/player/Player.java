// Stand-in of Minecraft's Player for the NeoHouse build: inventory, abilities and the open container menu.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    /** The menu open right now: the inventory menu when no container is open. */
    public AbstractContainerMenu containerMenu = inventoryMenu;

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    @Override
    public ItemStack getMainHandItem() {
        return inventory.getSelectedItem();
    }
}

// Stand-in of Minecraft's InventoryMenu for the NeoHouse build: slots 0-8 crafting and armour (left empty),
// 9-35 the main inventory, 36-44 the hotbar.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

public class InventoryMenu extends AbstractContainerMenu {

    public InventoryMenu(Inventory inventory) {
        super(0);
        SimpleContainer craftingAndArmor = new SimpleContainer(9);
        for (int i = 0; i < 9; i++) addSlot(new Slot(craftingAndArmor, i));
        // No offhand slot, unlike Minecraft's 46-slot menu, where it is slot 45.
        addStandardInventorySlots(inventory);
    }
}

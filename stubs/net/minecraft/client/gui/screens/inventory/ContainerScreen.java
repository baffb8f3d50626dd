// Stand-in of Minecraft's ContainerScreen for the NeoHouse build: the screen of a chest menu.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;

public class ContainerScreen extends AbstractContainerScreen<ChestMenu> {
    public ContainerScreen(ChestMenu menu, Inventory inventory, Component title) {
        super(menu, title);
    }
}

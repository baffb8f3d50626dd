// Stand-in of Minecraft's AbstractContainerScreen for the NeoHouse build: the screen of an open container menu;
// closing it closes the container.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;

    protected AbstractContainerScreen(T menu, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    public void onClose() {
        minecraft.player.closeContainer();
    }
}

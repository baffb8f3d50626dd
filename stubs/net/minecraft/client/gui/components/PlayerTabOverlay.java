// Stand-in of Minecraft's PlayerTabOverlay for the NeoHouse build: the tab list's footer line.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class PlayerTabOverlay {
    private Component footer;

    public void setFooter(Component footer) {
        // The footer is only kept and never drawn, unlike Minecraft's tab list.
        this.footer = footer;
    }
}

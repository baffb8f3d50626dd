// Stand-in of Minecraft's Gui for the NeoHouse build: the in-game HUD's chat and tab list.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.PlayerTabOverlay;

public class Gui {
    private final ChatComponent chat = new ChatComponent();
    private final PlayerTabOverlay tabList = new PlayerTabOverlay();

    public ChatComponent getChat() {
        return chat;
    }

    public PlayerTabOverlay getTabList() {
        return tabList;
    }
}

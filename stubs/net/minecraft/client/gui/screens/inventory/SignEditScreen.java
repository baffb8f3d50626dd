// Stand-in of Minecraft's SignEditScreen for the NeoHouse build.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;

public class SignEditScreen extends AbstractSignEditScreen {
    public SignEditScreen() {
        super(Component.literal("Edit Sign Message"));
    }
}

// Stand-in of Minecraft's LocalPlayer for the NeoHouse build: the player this client plays.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final Minecraft minecraft;
    public final ClientPacketListener connection;

    public LocalPlayer(Minecraft minecraft, ClientPacketListener connection) {
        this.minecraft = minecraft;
        this.connection = connection;
    }

    /** Shows a message in chat, or above the hotbar when overlay is set. */
    public void displayClientMessage(Component message, boolean overlay) {
        // The overlay text is only printed here; Minecraft shows it above the hotbar.
        if (overlay) System.out.println("[action bar] " + message.getString());
        else minecraft.gui.getChat().addMessage(message);
    }

    /** Tells the server the open container is closed, and closes its screen. */
    public void closeContainer() {
        connection.send("close container " + containerMenu.containerId);
        containerMenu = inventoryMenu;
        minecraft.setScreen(null);
    }
}

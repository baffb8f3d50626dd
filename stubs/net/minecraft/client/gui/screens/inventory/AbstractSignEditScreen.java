// Stand-in of Minecraft's AbstractSignEditScreen for the NeoHouse build: the four lines of a sign being edited;
// they are sent to the server when the screen goes away.
package net.minecraft.client.gui.screens.inventory;

import java.util.Arrays;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class AbstractSignEditScreen extends Screen {
    private final String[] messages = {"", "", "", ""};

    protected AbstractSignEditScreen(Component title) {
        super(title);
    }

    @Override
    public void removed() {
        // The lines are never edited in this stub, so four empty lines are always sent;
        // Minecraft's screen sends the typed text.
        minecraft.player.connection.send("sign update: " + Arrays.toString(messages));
    }
}

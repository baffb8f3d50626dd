// Stand-in of Minecraft's KeyboardHandler for the NeoHouse build: the clipboard, and the host's entry for key
// presses (the open screen gets them first, then InputEvent.Key is posted).
package net.minecraft.client;

import net.minecraft.client.input.KeyEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

public class KeyboardHandler {
    private final Minecraft minecraft;
    /**
     * Kept in memory here, unlike Minecraft, which uses the system clipboard through GLFW.
     */
    private String clipboard = "";
    /** The modifier keys (GLFW_MOD_*) held at the last key press. */
    int modifiers;

    KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public String getClipboard() {
        return clipboard;
    }

    public void setClipboard(String text) {
        clipboard = text;
    }

    /** action: 1 press, 2 repeat, 0 release (GLFW). */
    public void keyPress(int key, int scancode, int action, int modifiers) {
        this.modifiers = modifiers;
        KeyEvent event = new KeyEvent(key, scancode, modifiers);
        if (action != 0 && minecraft.screen != null) minecraft.screen.keyPressed(event);
        NeoForge.EVENT_BUS.post(new InputEvent.Key(event, action));
    }
}

// Stand-in of Minecraft's KeyMapping for the NeoHouse build: a named action bound to a key.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    protected InputConstants.Key key;

    public KeyMapping(String name, int keyCode, Category category) {
        // The name and category are dropped in this stub; Minecraft keeps both.
        this.key = InputConstants.getKey(keyCode);
    }

    /** True when the event's key is the one bound now. */
    public boolean matches(KeyEvent event) {
        return event.key() == key.getValue();
    }

    public Component getTranslatedKeyMessage() {
        return key.getDisplayName();
    }

    public record Category(Identifier id) {}
}

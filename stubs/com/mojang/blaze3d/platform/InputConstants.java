// Stand-in of Minecraft's InputConstants for the NeoHouse build: a keyboard key by its GLFW code.
package com.mojang.blaze3d.platform;

import net.minecraft.network.chat.Component;

public final class InputConstants {
    private InputConstants() {}

    public static Key getKey(int keyCode) {
        return new Key(keyCode);
    }

    public static final class Key {
        private final int value;

        private Key(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** Letters and digits show as themselves (GLFW codes are their ASCII codes). */
        public Component getDisplayName() {
            boolean printable = (value >= '0' && value <= '9') || (value >= 'A' && value <= 'Z');
            // Other keys read "Key <code>", unlike Minecraft's named keys.
            return Component.literal(printable ? String.valueOf((char) value) : "Key " + value);
        }
    }
}

// Stand-in of Minecraft's Style for the NeoHouse build: a chat text's colour, underline and click event, which the
// stand-in's plain-text chat does not show, so none is kept.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style();

    private Style() {
    }

    public Style withColor(ChatFormatting c) {
        return this;
    }

    public Style withUnderlined(Boolean underlined) {
        return this;
    }

    public Style withClickEvent(ClickEvent event) {
        return this;
    }
}

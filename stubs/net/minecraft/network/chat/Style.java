// Stand-in of Minecraft's Style for the NeoHouse build: an immutable colour, formats and click event.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, EnumSet.noneOf(ChatFormatting.class), null);

    private final ChatFormatting color;
    private final Set<ChatFormatting> formats;
    private final ClickEvent clickEvent;

    private Style(ChatFormatting color, Set<ChatFormatting> formats, ClickEvent clickEvent) {
        this.color = color;
        this.formats = formats;
        this.clickEvent = clickEvent;
    }

    public Style withColor(ChatFormatting c) {
        return new Style(c, formats, clickEvent);
    }

    public Style withUnderlined(Boolean underlined) {
        Set<ChatFormatting> f = EnumSet.noneOf(ChatFormatting.class);
        f.addAll(formats);
        if (Boolean.TRUE.equals(underlined)) f.add(ChatFormatting.UNDERLINE); else f.remove(ChatFormatting.UNDERLINE);
        return new Style(color, f, clickEvent);
    }

    public Style withClickEvent(ClickEvent event) {
        return new Style(color, formats, event);
    }

    Style applyFormat(ChatFormatting format) {
        if (format.isColor()) return withColor(format);
        Set<ChatFormatting> f = EnumSet.noneOf(ChatFormatting.class);
        f.addAll(formats);
        f.add(format);
        return new Style(color, f, clickEvent);
    }
}

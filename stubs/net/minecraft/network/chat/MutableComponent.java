// Stand-in of Minecraft's MutableComponent for the NeoHouse build: literal text with appended siblings; the stand-in
// shows plain text, so a style is not kept.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> op) {
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text);
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}

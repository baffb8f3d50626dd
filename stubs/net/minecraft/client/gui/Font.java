// Stand-in of Minecraft's Font for the NeoHouse build: every character is 6 pixels wide and a line is 9 high,
// so layout and hit-testing are deterministic.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * CHAR_WIDTH;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.text());
    }

    /** The longest start of the text that fits in the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth / CHAR_WIDTH)));
    }

    /** Wraps the text at spaces (or mid-word when a word is too long) and at line breaks. */
    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            while (rest.length() > perLine) {
                int cut = rest.lastIndexOf(' ', perLine);
                if (cut <= 0) cut = perLine;
                lines.add(FormattedCharSequence.forward(rest.substring(0, cut)));
                rest = rest.substring(cut).stripLeading();
            }
            lines.add(FormattedCharSequence.forward(rest));
        }
        return lines;
    }
}

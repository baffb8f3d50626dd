// Stand-in of Minecraft's FormattedCharSequence for the NeoHouse build: one laid-out line of text.
package net.minecraft.util;

public interface FormattedCharSequence {
    String text();

    static FormattedCharSequence forward(String text) {
        return () -> text;
    }
}

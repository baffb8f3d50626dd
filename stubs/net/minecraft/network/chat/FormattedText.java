// Stand-in of Minecraft's FormattedText for the NeoHouse build: text that can be read as a plain string.
package net.minecraft.network.chat;

public interface FormattedText {
    String getString();
}

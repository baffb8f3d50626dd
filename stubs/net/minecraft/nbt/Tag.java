// Stand-in of Minecraft's NBT Tag for the NeoHouse build: a value of the NBT tree; toString() gives its SNBT text.
package net.minecraft.nbt;

public interface Tag {

    /** Quotes a string for SNBT, escaping quotes and backslashes. */
    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}

// Stand-in of Minecraft's NarratableEntry for the NeoHouse build: there is no narrator.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}

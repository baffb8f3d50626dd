// Stand-in of Minecraft's NarrationElementOutput for the NeoHouse build: there is no narrator.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}

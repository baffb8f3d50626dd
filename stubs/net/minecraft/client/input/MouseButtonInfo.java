// Stand-in of Minecraft's MouseButtonInfo for the NeoHouse build: which mouse button, with the modifiers held.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}

// Stand-in of Minecraft's CharacterEvent for the NeoHouse build: one typed character.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
}

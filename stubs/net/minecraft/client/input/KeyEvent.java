// Stand-in of Minecraft's KeyEvent for the NeoHouse build: a key press with its GLFW key code and modifiers.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
}

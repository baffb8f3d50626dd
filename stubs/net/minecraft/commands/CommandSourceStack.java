// Stand-in of Minecraft's CommandSourceStack for the NeoHouse build: who runs a command (the mod never reads it).
package net.minecraft.commands;

public class CommandSourceStack {
}

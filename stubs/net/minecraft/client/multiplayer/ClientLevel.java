// Stand-in of Minecraft's ClientLevel for the NeoHouse build: the world the client is in.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
}

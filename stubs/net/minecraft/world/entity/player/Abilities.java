// Stand-in of Minecraft's Abilities for the NeoHouse build: instabuild is true in creative mode.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
}

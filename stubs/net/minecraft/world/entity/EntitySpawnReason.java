// Stand-in of Minecraft's EntitySpawnReason for the NeoHouse build.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    NATURAL, SPAWN_ITEM_USE, COMMAND, LOAD
}

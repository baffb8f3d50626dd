// Stand-in of Minecraft's MobCategory for the NeoHouse build.
package net.minecraft.world.entity;

public enum MobCategory {
    /**
     * Fewer values than Minecraft, which also has WATER_AMBIENT and AXOLOTLS, among others.
     */
    MONSTER, CREATURE, AMBIENT, WATER_CREATURE, MISC
}

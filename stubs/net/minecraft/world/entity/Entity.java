// Stand-in of Minecraft's Entity for the NeoHouse build: an entity with a standard bounding box.
package net.minecraft.world.entity;

public class Entity {

    public float getBbWidth() {
        // Fixed for every entity, unlike Minecraft, where the size comes from the entity type.
        return 0.6f;
    }

    public float getBbHeight() {
        return 1.8f;
    }
}

// Stand-in of Minecraft's EntityType for the NeoHouse build: a kind of entity with its category and name.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    private final MobCategory category;
    private final Component description;

    public EntityType(MobCategory category, Component description) {
        this.category = category;
        this.description = description;
    }

    public MobCategory getCategory() {
        return category;
    }

    public Component getDescription() {
        return description;
    }

    /** Mobs come out as living entities, anything else as a plain entity. */
    @SuppressWarnings("unchecked")
    public T create(Level level, EntitySpawnReason reason) {
        // Level and reason are ignored, unlike Minecraft, which builds the type's own class.
        return (T) (category == MobCategory.MISC ? new Entity() : new LivingEntity());
    }
}

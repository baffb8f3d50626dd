// Stand-in of Minecraft's EntityRenderer for the NeoHouse build: makes a render state from an entity.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class EntityRenderer<T extends Entity, S extends EntityRenderState> {

    @SuppressWarnings("unchecked")
    public S createRenderState(T entity, float partialTick) {
        // Only boundingBoxHeight is filled here; Minecraft's renderers also extract position,
        // light and more.
        EntityRenderState state = entity instanceof LivingEntity ? new LivingEntityRenderState() : new EntityRenderState();
        state.boundingBoxHeight = entity.getBbHeight();
        return (S) state;
    }
}

package com.teldavia.neohouse.compat;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class RenderHelper {
    private RenderHelper() {}

    public static void renderOutline(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.renderOutline(x, y, w, h, color);
    }

    /**
     * The sprite is drawn square, size by size, tinted with argbColor.
     */
    public static void renderLogo(GuiGraphics g, int x, int y, int size, int argbColor) {
        g.blitSprite(
            RenderPipelines.GUI_TEXTURED,
            Identifier.fromNamespaceAndPath("neohouse", "logo"),
            x, y,
            size,
            size,
            argbColor
        );
    }

    public static boolean hasShiftDown() {
        return Minecraft.getInstance().hasShiftDown();
    }

    public static boolean hasControlDown() {
        return Minecraft.getInstance().hasControlDown();
    }

    /**
     * Creates and returns a fake living entity from a mob ID.
     * Returns null if the mob ID is invalid or the entity cannot be created.
     */
    @Nullable
    public static LivingEntity createEntity(Minecraft mc, String mobId) {
        try {
            Identifier loc = Identifier.tryParse(mobId);
            // A malformed id or no loaded level both give null before any registry lookup.
            if (loc == null || mc.level == null) return null;
            Optional<EntityType<?>> typeOpt = BuiltInRegistries.ENTITY_TYPE.getOptional(loc);
            if (typeOpt.isEmpty()) return null;
            EntityType<?> type = typeOpt.get();
            // Non-living entity types are created and then discarded as null.
            Entity entity = type.create(mc.level, EntitySpawnReason.LOAD);
            return entity instanceof LivingEntity le ? le : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Renders the entity spinning around the Y axis, in a box whose bottom centre is (cx, cy).
     * Pipeline:
     *   getRenderer → createRenderState → patch fields → submitEntityRenderState
     *
     * angleDeg : rotation around Y axis in degrees
     */
    public static void renderSpinningEntity(GuiGraphics gfx, Minecraft mc, LivingEntity entity,
            int cx, int cy, int scale, float angleDeg) {
        try {
            @SuppressWarnings("unchecked")
            EntityRenderer<LivingEntity, ?> renderer =
                    (EntityRenderer<LivingEntity, ?>)
                    mc.getEntityRenderDispatcher().getRenderer(entity);

            // Partial tick 1.0 samples the entity's current state.
            EntityRenderState state = renderer.createRenderState(entity, 1.0f);

            // Full-bright light, no shadow, no outline
            state.lightCoords = 0xF000F0;
            // Clearing shadow pieces keeps the ground shadow out of the GUI.
            state.shadowPieces.clear();
            state.outlineColor = 0;

            if (state instanceof LivingEntityRenderState ls) {
                // Fixed body and head angles make spinQ the only source of rotation.
                ls.bodyRot = 180f;
                ls.yRot = 0f;
                ls.xRot = 0f;
            }

            // Base rotation: Z=180 flips model right-side-up. Add Y rotation for spin.
            Quaternionf spinQ = new Quaternionf().rotateZ((float) Math.PI).rotateY((float) Math.toRadians(angleDeg));

            // Offset by half the bounding box height; for a 1.8-high entity that is 0.9.
            float offsetY = state.boundingBoxHeight / 2f;
            // The box is 4*scale wide and 4*scale tall above cy; scale 20 gives 80 by 80.
            int vp = scale * 2;

            gfx.submitEntityRenderState(state, scale,
                    new Vector3f(0f, offsetY, 0f),
                    spinQ, new Quaternionf(),
                    cx - vp, (cy - vp * 2), cx + vp, cy);

        } catch (Exception e) {
            // fallback: inventory renderer, with a virtual mouse circling the entity
            float r = 400f;
            float rad = (float) Math.toRadians(angleDeg);
            float mx = cx + (float) Math.sin(rad) * r;
            float my = cy + (float) Math.cos(rad) * r;
            InventoryScreen.renderEntityInInventoryFollowsMouse(
                    gfx, cx - scale, (cy - scale * 2), cx + scale, cy, scale, 0f, mx, my, entity);
        }
    }
}

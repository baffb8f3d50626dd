// Stand-in of Minecraft's LivingEntityRenderState for the NeoHouse build.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot;
    public float yRot;
    public float xRot;
}

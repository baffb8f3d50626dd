// Stand-in of Minecraft's EntityRenderState for the NeoHouse build: what a renderer draws an entity from.
package net.minecraft.client.renderer.entity.state;

import java.util.ArrayList;
import java.util.List;

public class EntityRenderState {
    public int lightCoords;
    public final List<Object> shadowPieces = new ArrayList<>();
    public int outlineColor;
    public float boundingBoxHeight;
}

package com.teldavia.neohouse.compat;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Pushes, pops and transforms the GUI pose, which is a 2D matrix stack.
 */
public final class PoseHelper {
    private PoseHelper() {}

    public static void push(GuiGraphics g) {
        // Every push needs its pop within the same draw.
        g.pose().pushMatrix();
    }

    /**
     * Must pair with push, or the transform leaks into everything drawn afterwards.
     */
    public static void pop(GuiGraphics g) {
        g.pose().popMatrix();
    }

    public static void translate(GuiGraphics g, float x, float y) {
        // Shifts everything drawn afterwards by x and y until the matching pop.
        g.pose().translate(x, y);
    }

    public static void scale(GuiGraphics g, float x, float y) {
        g.pose().scale(x, y);
    }
}

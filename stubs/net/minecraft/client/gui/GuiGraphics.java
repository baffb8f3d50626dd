// Stand-in of Minecraft's GuiGraphics for the NeoHouse build: there is no renderer, so drawing does nothing
// except that the text drawn is kept in a list the host can read; the pose stack is real (JOML).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    /** The text drawn on this frame, in order. */
    public final List<String> drawnText = new ArrayList<>();

    public Matrix3x2fStack pose() {
        return pose;
    }

    /** The GUI-scaled size of the window. */
    public int guiWidth() {
        // Fixed here; Minecraft gives the window's current GUI-scaled width.
        return Minecraft.GUI_WIDTH;
    }

    public int guiHeight() {
        return Minecraft.GUI_HEIGHT;
    }

    /**
     * Empty here, as are the other drawing methods that add no text; Minecraft draws these to the
     * screen.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {}

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {}

    public void renderOutline(int x, int y, int width, int height, int color) {}

    public void enableScissor(int x1, int y1, int x2, int y2) {}

    public void disableScissor() {}

    public void drawString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x, y, color, true);
    }

    public void drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        // Records only the text; font, position, colour and shadow are ignored.
        drawnText.add(text);
    }

    public void drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        drawnText.add(text.getString());
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawnText.add(text);
    }

    public void renderItem(ItemStack stack, int x, int y) {}

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, int color) {}

    public void renderTooltip(Font font, List<ClientTooltipComponent> lines, int x, int y,
                              ClientTooltipPositioner positioner, Identifier background) {
        for (ClientTooltipComponent line : lines) drawnText.add(line.text().text());
    }

    public void submitEntityRenderState(EntityRenderState state, float scale, Vector3f translation,
                                        Quaternionf rotation, Quaternionf cameraOrientation,
                                        int x0, int y0, int x1, int y1) {}
}

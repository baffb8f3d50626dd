// Stand-in of Minecraft's Checkbox for the NeoHouse build: a click toggles it.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * A click flips selected without any change callback, and renderWidget draws only the label, with
 * a null font; Minecraft's Checkbox also draws its box sprite.
 */
public class Checkbox extends AbstractWidget {
    private boolean selected;

    Checkbox(int x, int y, int width, Component message, boolean selected) {
        super(x, y, width, 17, message);
        this.selected = selected;
    }

    public static Builder builder(Component message, Font font) {
        return new Builder(message, font);
    }

    public boolean selected() {
        return selected;
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        selected = !selected;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.drawString(null, getMessage(), getX() + 21, getY(), -1, true);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {}

    public static class Builder {
        private final Component message;
        private final Font font;
        private int x;
        private int y;
        private boolean selected;

        Builder(Component message, Font font) {
            this.message = message;
            this.font = font;
        }

        public Builder pos(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder selected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public Checkbox build() {
            return new Checkbox(x, y, 21 + font.width(message), message, selected);
        }
    }
}

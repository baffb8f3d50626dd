/*
 * Renders plain text as a tooltip, wrapping it at MAX_WIDTH and drawing the lines with the default
 * tooltip positioner.
 */
package com.teldavia.neohouse.compat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.DefaultTooltipPositioner;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class TooltipHelper {

    /**
     * Wrap width in font pixels passed to Font.split; longer text becomes more lines, not a wider
     * box.
     */
    private static final int MAX_WIDTH = 240;

    private TooltipHelper() {}

    /** Render a word-wrapped text tooltip at (mouseX, mouseY). */
    public static void render(GuiGraphics g, Font font, String text, int mouseX, int mouseY) {
        List<ClientTooltipComponent> lines = new ArrayList<>();
        for (FormattedCharSequence line : font.split(Component.literal(text), MAX_WIDTH)) {
            lines.add(ClientTooltipComponent.create(line));
        }
        // The trailing null passes no custom background identifier, so the tooltip keeps its
        // default style.
        g.renderTooltip(font, lines, mouseX, mouseY, DefaultTooltipPositioner.INSTANCE, null);
    }
}

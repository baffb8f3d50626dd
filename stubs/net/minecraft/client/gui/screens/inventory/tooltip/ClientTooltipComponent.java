// Stand-in of Minecraft's ClientTooltipComponent for the NeoHouse build: one tooltip line.
package net.minecraft.client.gui.screens.inventory.tooltip;

import net.minecraft.util.FormattedCharSequence;

public interface ClientTooltipComponent {
    FormattedCharSequence text();

    static ClientTooltipComponent create(FormattedCharSequence text) {
        return () -> text;
    }
}

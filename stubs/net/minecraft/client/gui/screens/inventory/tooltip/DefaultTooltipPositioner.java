// Stand-in of Minecraft's DefaultTooltipPositioner for the NeoHouse build.
package net.minecraft.client.gui.screens.inventory.tooltip;

public final class DefaultTooltipPositioner implements ClientTooltipPositioner {
    public static final ClientTooltipPositioner INSTANCE = new DefaultTooltipPositioner();

    private DefaultTooltipPositioner() {}
}

// Stand-in of Minecraft's ClientTooltipPositioner for the NeoHouse build.
package net.minecraft.client.gui.screens.inventory.tooltip;

public interface ClientTooltipPositioner {
}

// Stand-in of Minecraft's MouseButtonEvent for the NeoHouse build: a mouse button at a GUI position.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) {

    public int button() {
        return buttonInfo.button();
    }
}

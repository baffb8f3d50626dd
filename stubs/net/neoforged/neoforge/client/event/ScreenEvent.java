// Stand-in of NeoForge's ScreenEvent for the NeoHouse build: posted on the game bus around an open screen.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.bus.api.Event;

public abstract class ScreenEvent extends Event {

    public abstract static class Render extends ScreenEvent {
        private final GuiGraphics guiGraphics;

        protected Render(GuiGraphics guiGraphics) {
            this.guiGraphics = guiGraphics;
        }

        public GuiGraphics getGuiGraphics() {
            return guiGraphics;
        }

        /** Posted after the screen is drawn, so what a listener draws is on top of it. */
        public static class Post extends Render {
            public Post(GuiGraphics guiGraphics) {
                super(guiGraphics);
            }
        }
    }
}

package com.teldavia.neohouse.compat;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

// AbstractWidget mouse/key methods take KeyEvent/MouseButtonEvent/CharacterEvent records.
//
// Usage (same pattern as ScreenBase):
//   Replace   @Override protected boolean mouseClicked(double mx, double my, int btn)
//         with  @Override protected boolean onMouseClicked(double mx, double my, int btn)
//   Replace   @Override protected boolean keyPressed(int key, int scan, int mods)
//         with  @Override protected boolean onKeyPressed(int key, int scan, int mods)
//   Add       @Override protected boolean onCharTyped(char c, int mods) (optional)
public abstract class WidgetBase extends AbstractWidget {

    private MouseButtonEvent releaseEvent;

    protected WidgetBase(int x, int y, int w, int h, Component msg) {
        super(x, y, w, h, msg);
    }

    @Override
    public final boolean keyPressed(KeyEvent e) {
        // Keys, characters, clicks and drags return false by default, so they go unhandled unless
        // overridden.
        return onKeyPressed(e.key(), e.scancode(), e.modifiers());
    }

    @Override
    public final boolean charTyped(CharacterEvent e) {
        // The cast keeps only the low 16 bits, so codepoints above the BMP arrive truncated.
        return onCharTyped((char) e.codepoint(), e.modifiers());
    }

    @Override
    public final boolean mouseClicked(MouseButtonEvent e, boolean doubleClick) {
        return onMouseClicked(e.x(), e.y(), e.button());
    }

    @Override
    public final boolean mouseDragged(MouseButtonEvent e, double dx, double dy) {
        return onMouseDragged(e.x(), e.y(), e.button(), dx, dy);
    }

    @Override
    public final boolean mouseReleased(MouseButtonEvent e) {
        // Only release keeps its event, so only superMouseReleased can reach AbstractWidget.
        releaseEvent = e;
        boolean r = onMouseReleased(e.x(), e.y(), e.button());
        releaseEvent = null;
        return r;
    }

    protected boolean onKeyPressed   (int key, int scan, int mods)    { return false; }
    protected boolean onCharTyped    (char c, int mods)                { return false; }
    protected boolean onMouseClicked (double mx, double my, int btn)  { return false; }
    protected boolean onMouseDragged (double mx, double my, int btn, double dx, double dy) { return false; }
    protected boolean onMouseReleased(double mx, double my, int btn)  { return superMouseReleased(mx, my, btn); }

    protected final boolean superMouseReleased(double mx, double my, int btn) {
        // Outside a release dispatch this returns false and does not call super.
        return releaseEvent != null && super.mouseReleased(releaseEvent);
    }
}

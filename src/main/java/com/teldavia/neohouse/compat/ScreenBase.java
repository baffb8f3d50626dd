/*
 * Adapts the record-based screen input callbacks to overridable hooks that take plain coordinates,
 * buttons and key codes. Each final entry point stores its event in a field, calls the matching
 * on* hook, then clears the field. The on* hooks default to the super* methods, which pass that
 * stored event on to Screen's own handling. So super* works only while a dispatch is in progress:
 * outside one the field is null and it returns false.
 */
package com.teldavia.neohouse.compat;

import com.teldavia.neohouse.ui.NeoHouseScreen;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

// Mouse/key events arrive wrapped in MouseButtonEvent / KeyEvent records.
//
// Usage:
//   Replace   extends Screen        → extends ScreenBase
//   Replace   implements NeoHouseScreen → (remove, ScreenBase provides it)
//   Replace   @Override protected boolean mouseClicked(double mx, double my, int btn)
//         with  @Override protected boolean onMouseClicked(double mx, double my, int btn)
//   Replace   super.keyPressed(int, int, int)  → superKeyPressed(int, int, int)
//   Replace   super.mouseClicked(double,double,int) → superMouseClicked(mx,my,btn)
//   Replace   super.mouseDragged(...)  → superMouseDragged(...)
//   Replace   super.mouseReleased(...) → superMouseReleased(...)
public abstract class ScreenBase extends Screen implements NeoHouseScreen {

    /**
     * Each stored event and its extra arguments live only for the length of one callback and are
     * null between calls.
     */
    private MouseButtonEvent clickEvent;
    private boolean          doubleClick;
    private MouseButtonEvent dragEvent;
    private double           dragDx, dragDy;
    private MouseButtonEvent releaseEvent;
    private KeyEvent         keyEvent;

    protected ScreenBase(Component title) { super(title); }

    @Override
    public final boolean mouseClicked(MouseButtonEvent e, boolean doubleClick) {
        // onMouseClicked has no doubleClick parameter, so the flag is kept only so that
        // superMouseClicked can replay it.
        clickEvent = e; this.doubleClick = doubleClick;
        boolean r = onMouseClicked(e.x(), e.y(), e.button());
        // Cleared after the hook, so a later super call made outside this dispatch returns false
        // instead of replaying a stale click.
        clickEvent = null;
        return r;
    }

    @Override
    public final boolean mouseDragged(MouseButtonEvent e, double dx, double dy) {
        dragEvent = e; dragDx = dx; dragDy = dy;
        boolean r = onMouseDragged(e.x(), e.y(), e.button(), dx, dy);
        dragEvent = null;
        return r;
    }

    @Override
    public final boolean mouseReleased(MouseButtonEvent e) {
        releaseEvent = e;
        boolean r = onMouseReleased(e.x(), e.y(), e.button());
        releaseEvent = null;
        return r;
    }

    @Override
    public final boolean keyPressed(KeyEvent e) {
        keyEvent = e;
        boolean r = onKeyPressed(e.key(), e.scancode(), e.modifiers());
        keyEvent = null;
        return r;
    }

    protected boolean onMouseClicked (double mx, double my, int btn) { return superMouseClicked(mx, my, btn); }
    protected boolean onMouseDragged (double mx, double my, int btn, double dx, double dy) { return superMouseDragged(mx, my, btn, dx, dy); }
    protected boolean onMouseReleased(double mx, double my, int btn) { return superMouseReleased(mx, my, btn); }
    protected boolean onKeyPressed   (int key, int scan, int mods)    { return superKeyPressed(key, scan, mods); }

    /**
     * Ignores mx, my and btn: a subclass that changes them before calling this still hands Screen
     * the original event.
     */
    protected final boolean superMouseClicked (double mx, double my, int btn) {
        return clickEvent != null && super.mouseClicked(clickEvent, doubleClick);
    }
    protected final boolean superMouseDragged (double mx, double my, int btn, double dx, double dy) {
        return dragEvent != null && super.mouseDragged(dragEvent, dragDx, dragDy);
    }
    protected final boolean superMouseReleased(double mx, double my, int btn) {
        return releaseEvent != null && super.mouseReleased(releaseEvent);
    }
    protected final boolean superKeyPressed   (int key, int scan, int mods) {
        return keyEvent != null && super.keyPressed(keyEvent);
    }
}

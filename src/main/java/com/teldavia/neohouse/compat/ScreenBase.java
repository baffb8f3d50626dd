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
     * Each field holds the current event only while its handler runs, so the super* helpers can
     * pass it on.
     */
    private MouseButtonEvent _me;
    private boolean          _mc;
    private MouseButtonEvent _dme;
    private double           _ddx, _ddy;
    private MouseButtonEvent _rme;
    private KeyEvent         _ke;

    protected ScreenBase(Component title) { super(title); }

    @Override
    public final boolean mouseClicked(MouseButtonEvent e, boolean consumed) {
        // Stored before the callback and cleared after, so superMouseClicked works only inside
        // onMouseClicked.
        _me = e; _mc = consumed;
        boolean r = onMouseClicked(e.x(), e.y(), e.button());
        _me = null;
        return r;
    }

    @Override
    public final boolean mouseDragged(MouseButtonEvent e, double dx, double dy) {
        _dme = e; _ddx = dx; _ddy = dy;
        boolean r = onMouseDragged(e.x(), e.y(), e.button(), dx, dy);
        _dme = null;
        return r;
    }

    @Override
    public final boolean mouseReleased(MouseButtonEvent e) {
        _rme = e;
        boolean r = onMouseReleased(e.x(), e.y(), e.button());
        _rme = null;
        return r;
    }

    @Override
    public final boolean keyPressed(KeyEvent e) {
        _ke = e;
        boolean r = onKeyPressed(e.key(), e.scancode(), e.modifiers());
        _ke = null;
        return r;
    }

    /**
     * By default each handler defers to Screen, keeping standard widget handling.
     */
    protected boolean onMouseClicked (double mx, double my, int btn) { return superMouseClicked(mx, my, btn); }
    protected boolean onMouseDragged (double mx, double my, int btn, double dx, double dy) { return superMouseDragged(mx, my, btn, dx, dy); }
    protected boolean onMouseReleased(double mx, double my, int btn) { return superMouseReleased(mx, my, btn); }
    protected boolean onKeyPressed   (int key, int scan, int mods)    { return superKeyPressed(key, scan, mods); }

    protected final boolean superMouseClicked (double mx, double my, int btn) {
        // The arguments are ignored; the stored event is forwarded, and outside a dispatch this
        // returns false.
        return _me != null && super.mouseClicked(_me, _mc);
    }
    protected final boolean superMouseDragged (double mx, double my, int btn, double dx, double dy) {
        return _dme != null && super.mouseDragged(_dme, _ddx, _ddy);
    }
    protected final boolean superMouseReleased(double mx, double my, int btn) {
        return _rme != null && super.mouseReleased(_rme);
    }
    protected final boolean superKeyPressed   (int key, int scan, int mods) {
        return _ke != null && super.keyPressed(_ke);
    }
}

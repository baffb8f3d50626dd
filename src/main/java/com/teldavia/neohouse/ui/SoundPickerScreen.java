/*
 * Shows the Sound constants, or only those SoundEventResolver reports as melodic, sorted by
 * display name, and lets the user search, preview and pick one for the caller. The constructor
 * builds the sorted candidate list once. The search box's responder reruns applyFilter on every
 * edit, which rebuilds filtered and resets scrollOffset. render draws the slice of filtered that
 * starts at scrollOffset, and the mouse handlers recompute the same track and thumb geometry, so
 * the drawn thumb and the clickable thumb match. A click selects and previews a sound; a
 * double-click, Enter or Select hands the selection to onPick, and every exit returns to parent.
 */
package com.teldavia.neohouse.ui;

import com.teldavia.neohouse.compat.RenderHelper;
import com.teldavia.neohouse.compat.ScreenBase;
import com.teldavia.neohouse.config.NeoHouseConfig;
import com.teldavia.neohouse.config.UIOpacity;
import com.teldavia.neohouse.config.UITheme;
import com.teldavia.neohouse.constants.Sound;
import com.teldavia.neohouse.music.MusicPlayer;
import com.teldavia.neohouse.music.SoundEventResolver;
import com.teldavia.neohouse.music.SoundIcon;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;
import org.lwjgl.glfw.GLFW;

/**
 * Full-featured sound picker.
 *
 * Layout:
 *   y=0          header bar       50px  — logo · title · red ✕
 *   y=28         search box              — 16px high, static, no slide
 *   y=50         sound list               — 18px rows, virtual scrolling + 4px scrollbar
 *   y=height-30  footer                  — status text + Cancel / Select buttons
 */
public class SoundPickerScreen extends ScreenBase {

    // ── Constants ────────────────────────────────────────────────────────────
    private static final int PAD      = 8;
    /**
     * Also the y where the first list row starts; the 16px search box at y=28 fits inside this
     * band.
     */
    private static final int HEADER_H = 50;    // logo + title + X all on one row
    /**
     * Footer buttons are centred in this band: with 16px buttons the offset is (30-16)/2 = 7.
     */
    private static final int FOOTER_H = 30;
    /**
     * Shared by row drawing, row hit-testing and maxVisibleRows, so a change here moves all three
     * together.
     */
    private static final int ROW_H    = 18;
    /**
     * The track sits at x = width - SB_W - SB_PAD, and row backgrounds stop one pixel left of it.
     */
    private static final int SB_W     = 4;     // scrollbar width
    private static final int SB_PAD   = 3;
    // ── State ────────────────────────────────────────────────────────────────
    private final Screen parent;
    /**
     * Fixed at construction: it narrows the candidate list and changes the header title.
     */
    private final boolean melodicOnly;
    /**
     * Called only from confirm, and only when selected is non-null.
     */
    private final Consumer<Sound> onPick;

    /** All candidate sounds, sorted by displayName (case-insensitive). */
    private final List<Sound> all = new ArrayList<>();
    /**
     * Keeps the sorted order of all; scrollOffset and every row loop index into this list, not
     * into all.
     */
    private final List<Sound> filtered = new ArrayList<>();

    /**
     * Null until init runs, which is why applyFilter checks for null.
     */
    private EditBox searchBox;
    /**
     * Starts as the current sound passed in and may be null; null blocks the Enter shortcut and
     * makes confirm only close the screen.
     */
    private Sound selected;

    // Virtual scroll
    private int  scrollOffset  = 0;
    /**
     * The y position and offset at drag start are stored, so each drag event is computed from the
     * total movement rather than by adding increments.
     */
    private boolean sbDragging = false;
    private int  sbDragStartY, sbDragStartOffset;

    // Double-click detection (play-on-click, confirm-on-double-click)
    private long lastClickMs   = 0;
    /**
     * Compared with == because Sound values are enum constants.
     */
    private Sound lastClickSound = null;

    // ── Constructor ──────────────────────────────────────────────────────────

    public SoundPickerScreen(Screen parent, boolean melodicOnly, Sound current, Consumer<Sound> onPick) {
        super(Component.literal("Pick Sound"));
        this.parent      = parent;
        this.melodicOnly = melodicOnly;
        this.onPick      = onPick;
        this.selected    = current;
        // Candidates are collected once, so applyFilter never queries SoundEventResolver again.
        for (Sound s : Sound.values()) {
            if (!melodicOnly || SoundEventResolver.isMelodic(s)) all.add(s);
        }
        // The sort key is the lower-cased display name, so case is ignored; List.sort is stable,
        // so equal keys keep enum order.
        all.sort(Comparator.comparing(s -> s.displayName.toLowerCase()));
    }

    // ── Init ─────────────────────────────────────────────────────────────────

    protected void init() {
        // Search box — static, no animation
        searchBox = new EditBox(font, PAD, 28, width - PAD * 2 - SB_W, 16,
                Component.literal("Search"));
        searchBox.setMaxLength(64);
        searchBox.setHint(Component.literal("Search sounds…"));
        // Fires on each text change, so the list narrows as the user types and jumps back to the
        // top.
        searchBox.setResponder(q -> applyFilter());
        addRenderableWidget(searchBox);
        // Lets typing go straight into the search box.
        setInitialFocus(searchBox);

        // With the empty initial query this copies every candidate into filtered.
        applyFilter();
        rebuildButtons();
    }

    /**
     * Adds the header close button and the footer pair: Cancel flush right, with Select 4px to its
     * left.
     */
    private void rebuildButtons() {
        // X button (top-right, in the header bar)
        addRenderableWidget(Button.builder(Component.literal("X").withStyle(ChatFormatting.RED), b -> cancel())
                .bounds(width - PAD - 18, 5, 18, 18).build());

        // Cancel + Select (footer)
        int btnW = 80, btnH = 16;
        // Example: height 240 gives btnY = 240 - 30 + 7 = 217.
        int btnY = height - FOOTER_H + (FOOTER_H - btnH) / 2;
        addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> cancel())
                .bounds(width - PAD - btnW, btnY, btnW, btnH).build());
        addRenderableWidget(Button.builder(
                Component.literal("✓ Select").withStyle(ChatFormatting.GREEN), b -> confirm())
                .bounds(width - PAD - btnW - 4 - btnW, btnY, btnW, btnH).build());
    }

    // ── Filtering ────────────────────────────────────────────────────────────

    private void applyFilter() {
        // The query is trimmed, so a query of only spaces counts as empty and matches everything.
        String q = searchBox == null ? "" : searchBox.getValue().trim().toLowerCase();
        filtered.clear();
        for (Sound s : all) {
            // A sound matches if the query is a case-insensitive substring of its display name or
            // of its enum constant name.
            if (q.isEmpty()
                    || s.displayName.toLowerCase().contains(q)
                    || s.name().toLowerCase().contains(q)) {
                filtered.add(s);
            }
        }
        // Going back to the top keeps scrollOffset from pointing past the end of a shorter list.
        scrollOffset = 0;
    }

    // ── Rendering ────────────────────────────────────────────────────────────

    @Override
    public void renderBackground(@NotNull GuiGraphics g, int mouseX, int mouseY, float f) {}

    /**
     * render paints everything itself in layers; the empty renderBackground above leaves the
     * gradient drawn here as the only background.
     */
    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Theme and opacity are read on every frame, so config changes show up at once.
        UITheme t  = NeoHouseConfig.get().uiTheme;
        UIOpacity o = NeoHouseConfig.get().uiOpacity;

        // Background gradient
        g.fillGradient(0, 0, width, height, t.bgTop(o.bgAlpha), t.bgBottom(o.bgAlpha));

        // Header bar
        g.fill(0, 0, width, HEADER_H, t.panel(o.panelAlpha));
        // A one-pixel accent line along the bottom edge of the header.
        g.fill(0, HEADER_H - 1, width, HEADER_H, t.accent());
        int logoSize = 18;
        RenderHelper.renderLogo(g, PAD, 4, logoSize, t.accent());
        g.drawString(font, melodicOnly ? "Pick Sound — note blocks only" : "Pick Sound", PAD + logoSize + 4, 9, 0xFFFFFFFF);

        // Footer
        g.fill(0, height - FOOTER_H, width, height, t.panel(o.bgAlpha));
        // A one-pixel accent line along the top edge of the footer.
        g.fill(0, height - FOOTER_H, width, height - FOOTER_H + 1, t.accent());
        int textY = height - FOOTER_H + 11;
        String info = selected != null
                ? "Selected: " + selected.displayName
                : "Click a sound to preview it";
        g.drawString(font, info, PAD, textY, selected != null ? 0xFFCCCCCC : t.divider(), false);

        // Scrollable list
        renderList(g, mouseX, mouseY, t);

        // Scrollbar
        renderScrollbar(g, t);

        // Called last so the search box and buttons are drawn over the panels.
        super.render(g, mouseX, mouseY, partialTick);  // renders search box
    }

    private void renderList(GuiGraphics g, int mouseX, int mouseY, UITheme t) {
        // Rows must end at least 2px above the footer.
        int listBottom = height - FOOTER_H - 2;
        int maxRows    = maxVisibleRows();

        // Example: 12 matches, height 240, so maxRows = 158/18 = 8 and rows 0 to 7 are drawn.
        int end = Math.min(scrollOffset + maxRows, filtered.size());
        for (int i = scrollOffset; i < end; i++) {
            int rowY = HEADER_H + (i - scrollOffset) * ROW_H;
            if (rowY + ROW_H > listBottom) break;

            Sound s = filtered.get(i);
            // The hover band leaves out the scrollbar column.
            boolean hover  = mouseY >= rowY && mouseY < rowY + ROW_H && mouseX < width - SB_W - SB_PAD - 1;
            boolean sel    = s == selected;
            // Priority is selected, then hovered, then the stripe; stripes follow the index in
            // filtered, so they stay with their rows while scrolling.
            int bg = sel   ? (t.accentTint(0x44))
                   : hover ? 0x22FFFFFF
                   : i % 2 == 0 ? 0x0BFFFFFF : 0x00000000;
            g.fill(0, rowY, width - SB_W - SB_PAD - 1, rowY + ROW_H, bg);

            // Item icon
            g.renderItem(SoundIcon.iconFor(s), PAD, rowY + 1);

            // Display name
            int nameX = PAD + 20;
            int textY = rowY + 5;
            g.drawString(font, s.displayName, nameX, textY, sel ? 0xFFFFFFFF : 0xFFCCCCCC, false);

            // Right-aligned: internal enum name, muted
            String en = s.name();
            int enW   = font.width(en);
            // The enum name is right-aligned 6px left of the scrollbar gap, so the two columns
            // line up at the same edge.
            g.drawString(font, en, width - SB_W - SB_PAD - 6 - enW, textY, t.muted(), false);
        }

        if (filtered.isEmpty()) {
            g.drawCenteredString(font, "No sounds match your search.",
                    width / 2, HEADER_H + 20, t.muted());
        }
    }

    // ── Scrollbar ────────────────────────────────────────────────────────────

    private void renderScrollbar(GuiGraphics g, UITheme t) {
        int total   = filtered.size();
        int maxRows = maxVisibleRows();
        // With no overflow there is nothing to scroll, so no track is drawn.
        if (total <= maxRows) return;   // no scrollbar needed

        int trackX = width - SB_W - SB_PAD;
        int trackY = HEADER_H;
        // The track height matches the list area: 158 at height 240.
        int trackH = height - HEADER_H - FOOTER_H - 2;

        // Track background
        g.fill(trackX, trackY, trackX + SB_W, trackY + trackH, 0x22_FFFFFF);

        // Thumb
        int maxOff  = total - maxRows;
        // The thumb height is proportional but at least 16. Example: trackH 158, 8 of 40 visible
        // gives 158*8/40 = 31.
        int thumbH  = Math.max(16, trackH * maxRows / total);
        // Continuing the example: maxOff 32 and offset 16 give (158-31)*16/32 = 63, so thumbY =
        // 113.
        int thumbY  = trackY + (maxOff > 0 ? (trackH - thumbH) * scrollOffset / maxOff : 0);
        // The thumb brightens while it is being dragged.
        int thumbC  = sbDragging ? 0xCC_DDDDDD : (0x77_000000 | (t.muted() & 0xFFFFFF));
        g.fill(trackX, thumbY, trackX + SB_W, thumbY + thumbH, thumbC);
    }

    // ── Input ────────────────────────────────────────────────────────────────

    @Override
    protected boolean onMouseClicked(double mx, double my, int button) {
        // Scrollbar drag start / track jump
        if (button == 0) {
            // This repeats renderScrollbar's geometry; the two must change together or clicks miss
            // the drawn thumb.
            int total   = filtered.size();
            int maxRows = maxVisibleRows();
            if (total > maxRows) {
                int trackX = width - SB_W - SB_PAD;
                int trackY = HEADER_H;
                int trackH = height - HEADER_H - FOOTER_H - 2;
                // The hit column is 2px wider than the track on each side.
                if (mx >= trackX - 2 && mx <= trackX + SB_W + 2) {
                    int maxOff  = total - maxRows;
                    int thumbH  = Math.max(16, trackH * maxRows / total);
                    int thumbY  = trackY + (maxOff > 0 ? (trackH - thumbH) * scrollOffset / maxOff : 0);
                    if (my >= thumbY && my < thumbY + thumbH) {
                        sbDragging = true; sbDragStartY = (int) my; sbDragStartOffset = scrollOffset;
                    } else if (my >= trackY && my < trackY + trackH) {
                        // Jumps so the thumb centres on the click point, then clamps to 0 to
                        // maxOff.
                        int newOff = (int) ((my - trackY - thumbH / 2.0) * maxOff / (trackH - thumbH));
                        scrollOffset = Math.max(0, Math.min(maxOff, newOff));
                    }
                    // Any left-click in the scrollbar column is consumed, even above or below the
                    // track, so it never reaches rows or widgets.
                    return true;
                }
            }
        }

        // Widget interaction
        if (superMouseClicked(mx, my, button)) return true;

        // List row click
        if (my >= HEADER_H && my < height - FOOTER_H) {
            int maxRows = maxVisibleRows();
            int end     = Math.min(scrollOffset + maxRows, filtered.size());
            for (int i = scrollOffset; i < end; i++) {
                int rowY = HEADER_H + (i - scrollOffset) * ROW_H;
                // Rows are hit-tested with the same rowY formula that renderList uses.
                if (my < rowY || my >= rowY + ROW_H) continue;

                Sound s    = filtered.get(i);
                long now   = System.currentTimeMillis();
                // A double-click means the same sound clicked again within 400 ms; a click on a
                // different sound starts a new pair.
                boolean dbl = (s == lastClickSound && now - lastClickMs < 400);
                lastClickMs = now; lastClickSound = s;
                // Set before confirm, so a double-click picks the row that was clicked.
                selected = s;
                if (dbl) {
                    confirm();
                } else {
                    MusicPlayer.playNote(s, 1.0f, 1.0f);
                }
                return true;
            }
        }
        // Clicks in the header outside widgets, or below the last row, are not consumed.
        return false;
    }

    @Override
    protected boolean onMouseDragged(double mx, double my, int button, double dx, double dy) {
        if (sbDragging && button == 0) {
            int total   = filtered.size();
            int maxRows = maxVisibleRows();
            if (total > maxRows) {
                int trackH  = height - HEADER_H - FOOTER_H - 2;
                int thumbH  = Math.max(16, trackH * maxRows / total);
                int maxOff  = total - maxRows;
                int slideH  = trackH - thumbH;
                // When the thumb fills the track there is no room to slide, and this check also
                // avoids dividing by zero.
                if (slideH > 0) {
                    int delta = (int) (my - sbDragStartY);
                    // Integer division scales pixels to rows. Example: a 40px drag with maxOff 32
                    // and slideH 127 moves 40*32/127 = 10 rows.
                    scrollOffset = Math.max(0, Math.min(maxOff, sbDragStartOffset + delta * maxOff / slideH));
                }
            }
            // While dragging, drag events are consumed even if the list no longer overflows.
            return true;
        }
        return superMouseDragged(mx, my, button, dx, dy);
    }

    @Override
    protected boolean onMouseReleased(double mx, double my, int button) {
        // Only a left release ends the drag; other buttons go to the widgets.
        if (sbDragging && button == 0) { sbDragging = false; return true; }
        return superMouseReleased(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int maxOff = Math.max(0, filtered.size() - maxVisibleRows());
        // Each scroll event moves exactly one row, whatever its magnitude, and the event is always
        // consumed.
        if      (scrollY > 0 && scrollOffset > 0)      scrollOffset--;
        else if (scrollY < 0 && scrollOffset < maxOff) scrollOffset++;
        return true;
    }

    @Override
    protected boolean onKeyPressed(int key, int scan, int mods) {
        // Enter confirms only when a sound is selected.
        if (key == GLFW.GLFW_KEY_ESCAPE) { cancel(); return true; }
        // Keypad Enter also confirms; with nothing selected Enter falls through to the widgets.
        if ((key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) && selected != null) { confirm(); return true; }
        return superKeyPressed(key, scan, mods);
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private void confirm() {
        if (selected != null) onPick.accept(selected);
        // The parent is restored whether or not a sound was picked.
        Minecraft.getInstance().setScreen(parent);
    }

    private void cancel() {
        Minecraft.getInstance().setScreen(parent);
    }

    /**
     * Never below 1, so the list logic still works in tiny windows; at height 240 this gives 8.
     */
    private int maxVisibleRows() {
        // Return at least 1 and let the draw loop check listBottom
        return Math.max(1, (height - HEADER_H - FOOTER_H - 2) / ROW_H);
    }

    /**
     * Keeps the game running while the picker is open.
     */
    @Override public boolean isPauseScreen() { return false; }
}

/*
 * Implements a piano-roll screen that loads a MusicProject from a file and lets the user place,
 * move, delete and re-volume notes on a grid of 25 semitone rows by tick columns, then save the
 * project or export it as a script. Grid, scrollbar and track-panel geometry are all derived from
 * the screen size, tickW and tickOffset, and the renderers and input handlers convert pixels
 * through the same helpers, so both sides must change together. The active track index, the
 * selected note and the dirty flag are shared by every handler. Widgets are rebuilt from scratch
 * whenever a label depends on state, such as play, loop or mute.
 */
package com.teldavia.neohouse.ui;

import com.teldavia.neohouse.CommandActions;
import com.teldavia.neohouse.compat.PoseHelper;
import com.teldavia.neohouse.compat.RenderHelper;
import com.teldavia.neohouse.compat.ScreenBase;
import com.teldavia.neohouse.config.NeoHouseConfig;
import com.teldavia.neohouse.config.UIOpacity;
import com.teldavia.neohouse.config.UITheme;
import com.teldavia.neohouse.constants.Sound;
import com.teldavia.neohouse.music.MusicFunctionExporter;
import com.teldavia.neohouse.music.MusicIO;
import com.teldavia.neohouse.music.MusicNote;
import com.teldavia.neohouse.music.MusicPlayer;
import com.teldavia.neohouse.music.MusicProject;
import com.teldavia.neohouse.music.MusicTrack;
import com.teldavia.neohouse.music.SoundEventResolver;
import com.teldavia.neohouse.music.SoundIcon;
import com.teldavia.neohouse.utils.MessageUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.lwjgl.glfw.GLFW;

/**
 * Piano-roll editor.
 *
 * Interaction:
 *   - LMB on grid: add a note (or select an existing one)
 *   - LMB drag:    move the note under the cursor
 *   - RMB on grid: delete the note
 *   - Mouse wheel: change the volume of the note under the cursor (or the whole track's)
 *   - CTRL + wheel: zoom in/out
 *   - SHIFT + wheel: scroll faster
 *   - Bottom scrollbar: horizontal pan
 *   - Space: play/stop preview,  Ctrl+S: save
 */
public class MusicEditorScreen extends ScreenBase {

    /**
     * Layout in pixels: header and footer bands span the full width, the track panel is LEFT_W
     * wide on the left, and the grid fills the rest minus a right margin of PAD.
     */
    private static final int PAD = 6;
    private static final int HEADER_H = 40;
    private static final int LEFT_W = 122;
    private static final int FOOTER_H = 24;

    /** Horizontal scrollbar thickness, between the grid and the footer. */
    private static final int HSB_H = 9;

    /**
     * Bounds for tickW, the pixel width of one tick column; the zoom buttons and Ctrl+wheel change
     * it by 2 and clamp it into this range.
     */
    private static final int MIN_TICK_W = 3;
    private static final int MAX_TICK_W = 28;
    /** Two octaves plus one: semitones 0..24. */
    private static final int SEMITONES = 25;

    /**
     * The same path is the load source and the save target for the whole session.
     */
    private final Path file;
    private final Screen parent;
    private final MusicProject project;
    /**
     * Preview player; render calls its update on every frame and onClose stops it.
     */
    private final MusicPlayer player = new MusicPlayer();

    /**
     * Index into project.tracks; active() clamps it on each call, so a stale value left by a
     * deletion does not index out of range.
     */
    private int activeTrack = 0;
    /**
     * First tick shown at the grid's left edge; the scroll and zoom code clamp it to 0..hsbTotal()
     * minus visibleTicks().
     */
    private int tickOffset = 0;
    /**
     * Pixels per tick; it starts inside MIN_TICK_W..MAX_TICK_W and each zoom step clamps it there.
     */
    private int tickW = 14;
    /** Horizontal scroll by pressing down the left mouse button on the scrollbar */
    private boolean hsbDragging = false;
    /**
     * Mouse x and tickOffset captured when the thumb is grabbed; a drag moves the offset relative
     * to these, not step by step.
     */
    private int hsbDragStartX, hsbDragStartOffset;
    /** New notes are added with this volume (mouse wheel changes it) */
    private double currentVolume = 0.7;

    /**
     * Track switches through the panel, makeActive and deleteTrack clear this, since Delete and
     * the footer readout act on the active track.
     */
    private MusicNote selected;
    /**
     * True from a left press on a note until the left button is released; while set, drags move
     * the selected note.
     */
    private boolean dragging = false;
    /**
     * Set by every edit through markDirty and cleared only after a successful save; it adds " *"
     * to the title and triggers the discard prompt on close.
     */
    private boolean dirty = false;
    /**
     * Playing state seen on the previous frame, used to rebuild the Play/Stop label when playback
     * starts or stops without user input.
     */
    private boolean wasPlaying = false;
    /** Internal note clipboard: Ctrl+C copies the selected note, Ctrl+V pastes at the playhead. */
    private MusicNote clipboard;

    public MusicEditorScreen(Path file, Screen parent) {
        super(Component.literal("Music Editor"));
        this.file = file;
        this.parent = parent;
        MusicProject loaded;
        try {
            // A read failure is reported to chat and replaced by a fresh project named after the
            // file name passed through stripExtension.
            loaded = MusicIO.load(file);
        } catch (IOException e) {
            MessageUtils.errorToChat("Could not read music file: " + e.getMessage());
            loaded = MusicProject.fresh(MusicIO.stripExtension(file.getFileName().toString()));
        }
        // Guarantees a track exists for active() and the grid; deleteTrack refuses to remove the
        // last one afterwards.
        if (loaded.tracks.isEmpty()) {
            loaded.tracks.add(new MusicTrack("Harp", Sound.BLOCK_NOTE_BLOCK_HARP));
        }
        this.project = loaded;
        player.setProject(project);
    }

    private MusicTrack active() {
        // Clamps into 0..size-1; e.g. with 2 tracks an activeTrack of 5 becomes 1.
        activeTrack = Math.max(0, Math.min(project.tracks.size() - 1, activeTrack));
        return project.tracks.get(activeTrack);
    }

    private static Sound soundOf(MusicTrack tr) {
        // A stored sound name that is not a Sound constant falls back to the harp instead of
        // throwing.
        try { return Sound.valueOf(tr.sound); } catch (IllegalArgumentException e) { return Sound.BLOCK_NOTE_BLOCK_HARP; }
    }

    // ---- Grid geometry ----

    private int gridX0() { return LEFT_W; }

    private int gridY0() { return HEADER_H; }

    private int gridW() { return width - LEFT_W - PAD; }

    /** The horizontal scrollbar takes the last HSB_H pixels of the area above the footer. */
    private int gridH() { return height - HEADER_H - FOOTER_H - HSB_H; }

    /** Adjusts along the height so all 25 semitones will fit on the screen. */
    private int rowH() { return Math.max(6, gridH() / SEMITONES); }

    private int visibleTicks() { return Math.max(1, gridW() / tickW); }

    /** Left edge (absolute pixel) of a tick. */
    private int cellX(int tick) { return gridX0() + (tick - tickOffset) * tickW; }

    /** The tick that sits under a horizontal pixel. */
    private int tickAt(double mx) { return tickOffset + (int) Math.floor((mx - gridX0()) / tickW); }

    /** Top edge (absolute pixel) of a semitone's row; higher semitones are at the top. */
    private int rowTop(int semitone) {
        // Rows are counted from the top, so semitone 24 sits at gridY0 and semitone 0 at gridY0
        // plus 24 rows; rowH is gridH / 25 but at least 6, e.g. a 240 px tall screen gives gridH
        // 167 and rows of 6 px.
        return gridY0() + (SEMITONES - 1 - MusicNote.clampSemitone(semitone)) * rowH();
    }

    /** The semitone under a pixel (inverse of {@link #rowTop}). */
    private int semitoneAt(double my) {
        // Example with rows of 6 px: my = gridY0 + 19 gives floor(19 / 6) = 3 and semitone 24 - 3
        // = 21.
        return MusicNote.clampSemitone((SEMITONES - 1) - (int) Math.floor((my - gridY0()) / rowH()));
    }

    // ---- Track panel geometry ----

    private static final int TRACK_ROW_H = 30;

    /**
     * Row i starts 4 px below the header and rows are 30 px apart: 44, 74 and 104 for the first
     * three tracks.
     */
    private int trackRowY(int i) { return HEADER_H + 4 + i * TRACK_ROW_H; }

    // ---- Widgets ----

    @Override
    protected void init() {
        // init runs when the screen opens and on resize, so the widgets are rebuilt from the
        // current size and state.
        rebuildAll();
    }

    private void rebuildAll() {
        // Clears every widget first, so callers may rebuild after any state change without
        // duplicating buttons.
        clearWidgets();
        addRenderableWidget(Button.builder(Component.literal("X").withStyle(ChatFormatting.RED), b -> onClose())
                .bounds(width - PAD - 16, 4, 16, 16).build());

        // addTop returns the next free x, chaining the buttons left to right with 4 px gaps.
        int x = PAD;
        x = addTop("< Back", 42, x, b -> onClose());
        x = addTop("Save", 40, x, b -> save());
        x = addTop("Export", 48, x, b -> exportFunction());
        // Play/Stop and Loop labels are read from the player at build time, so their handlers
        // rebuild to refresh the label.
        x = addTop(player.isPlaying() ? "■ Stop" : "▶ Play", 48, x, b -> { player.toggle(0); rebuildAll(); });
        x = addTop(player.isLooping() ? "Loop On" : "Loop Off", 54, x, b -> { player.setLoop(!player.isLooping()); rebuildAll(); });
        x = addTop("+ Track", 48, x, b -> addTrack());
        x = addTop("Z -", 24, x, b -> zoom(-2));
        x = addTop("Z +", 24, x, b -> zoom(+2));

        // Per-track controls: mute / sound / rename / delete.
        for (int i = 0; i < project.tracks.size(); i++) {
            final MusicTrack tr = project.tracks.get(i);
            // The button strip sits 17 px into each 30 px row, below the name and info lines.
            int by = trackRowY(i) + 17;
            // Stops adding buttons once a row's strip would reach the footer.
            if (by + 11 > height - FOOTER_H) break;
            // Each handler makes its track active first, so the edit or dialog acts on the track
            // whose button was pressed.
            addPanelBtn(tr.muted ? "Unm" : "Mut", 4, by, b -> { makeActive(tr); tr.muted = !tr.muted; markDirty(); rebuildAll(); });
            addPanelBtn("Snd", 32, by, b -> { makeActive(tr); pickSoundFor(tr); });
            addPanelBtn("Ren", 60, by, b -> { makeActive(tr); renameTrack(tr); });
            addPanelBtn("Del", 88, by, b -> { makeActive(tr); deleteTrack(tr); });
        }
    }

    private int addTop(String label, int w, int x, Button.OnPress onPress) {
        addRenderableWidget(Button.builder(Component.literal(label), onPress).bounds(x, 4, w, 16).build());
        return x + w + 4;
    }

    private void addPanelBtn(String label, int x, int y, Button.OnPress onPress) {
        addRenderableWidget(Button.builder(Component.literal(label), onPress).bounds(x, y, 26, 11).build());
    }

    /**
     * indexOf finds the track by object, so it works after other tracks were added or removed; a
     * track not in the list changes nothing.
     */
    private void makeActive(MusicTrack tr) {
        int idx = project.tracks.indexOf(tr);
        if (idx >= 0) { activeTrack = idx; selected = null; }
    }

    // ---- Rendering ----

    public void renderBackground(@NotNull GuiGraphics g, int mouseX, int mouseY, float partialTick) { }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Advances playback before drawing so the playhead matches this frame.
        player.update();
        // Playback can end without user input, so the Play/Stop label is refreshed whenever the
        // state flips.
        if (player.isPlaying() != wasPlaying) { wasPlaying = player.isPlaying(); rebuildAll(); }

        UITheme t = NeoHouseConfig.get().uiTheme;
        UIOpacity o = NeoHouseConfig.get().uiOpacity;
        g.fillGradient(0, 0, width, height, t.bgTop(o.bgAlpha), t.bgBottom(o.bgAlpha));

        // Grid, scrollbar and panel are drawn first, then the header and footer bands, and
        // super.render last so the buttons sit on top.
        renderGrid(g, t);
        renderHScroll(g, t);
        renderTrackPanel(g, t);

        // Header / footer
        g.fill(0, 0, width, HEADER_H, t.panel(o.panelAlpha));
        g.fill(0, HEADER_H - 1, width, HEADER_H, t.accent());
        g.fill(0, height - FOOTER_H, width, height, t.panel(o.panelAlpha));
        g.fill(0, height - FOOTER_H, width, height - FOOTER_H + 1, t.accent());

        String title = project.name + (dirty ? " *" : "");
        g.drawString(font, title, width - PAD - 20 - font.width(title), 26, 0xFFFFFFFF, false);

        int fY = height - FOOTER_H + 8;
        if (selected != null) {
            MusicTrack tr = active();
            // Shows the effective volume and pitch the active track computes for the selected
            // note.
            String sel = String.format("Vol %.1f   ·   Pitch %.2f",
                    tr.volumeFor(selected), tr.pitchFor(selected));
            g.drawString(font, sel, PAD, fY, 0xFFCCCCCC, false);
        }
        String hint = String.format("Len %.1fs   ·   LMB add   ·   RMB delete   ·   scroll note/track = volume",
                project.lengthTicks() / (double) MusicProject.TICKS_PER_SECOND);
        g.drawString(font, hint, width - PAD - font.width(hint), fY, t.muted(), false);

        super.render(g, mouseX, mouseY, partialTick);
    }

    // ---- Renderers ----

    private void renderGrid(GuiGraphics g, UITheme t) {
        int gx0 = gridX0(), gy0 = gridY0(), gw = gridW(), gh = gridH();
        g.fill(gx0, gy0, gx0 + gw, gy0 + gh, 0x66000000);
        MusicTrack tr = active();
        int rh = rowH();

        // Horizontal rows (highlight the base row, semitone 12).
        for (int s = 0; s < SEMITONES; s++) {
            // Same row formula as rowTop, so the shading lines up with the notes.
            int y = gy0 + (SEMITONES - 1 - s) * rh;
            boolean base = (s == 12);
            // Semitone 12, the middle row, gets the accent tint; the other rows alternate two
            // faint shades by parity.
            int shade = base ? t.accentTint(0x22) : ((s % 2 == 0) ? 0x0CFFFFFF : 0x06FFFFFF);
            g.fill(gx0, y, gx0 + gw, y + rh, shade);
        }

        // Vertical ticks.
        int beatEvery = Math.max(1, project.gridDivision);
        // Minor lines appear only at 9 px per tick or wider, beat lines only when beats are at
        // least 4 px apart; e.g. gridDivision 4 at tickW 3 gives 12 px, so beats still show. A
        // gridDivision of zero or less counts as 1.
        boolean drawMinor = tickW >= 9;
        boolean drawBeat = beatEvery * tickW >= 4;
        int vt = visibleTicks();
        // Loops vt + 1 times so a line at the right edge is drawn too; lines past the grid are
        // skipped.
        for (int i = 0; i <= vt; i++) {
            int tick = tickOffset + i;
            int xx = cellX(tick);
            if (xx < gx0 || xx > gx0 + gw) continue;
            if (tick % beatEvery == 0) {
                if (drawBeat) g.fill(xx, gy0, xx + 1, gy0 + gh, t.accentTint(0x33));
            } else if (drawMinor) {
                g.fill(xx, gy0, xx + 1, gy0 + gh, 0x14FFFFFF);
            }
        }

        // Ghost notes from the other tracks (BEFORE the active ones → drawn in the back).
        for (int ti = 0; ti < project.tracks.size(); ti++) {
            if (ti == activeTrack) continue;
            // Other tracks are drawn dimmed and before the active one, so active notes paint over
            // them.
            drawTrackNotes(g, project.tracks.get(ti), gx0, gy0, gw, gh, rh, true);
        }
        // Active track notes.
        drawTrackNotes(g, tr, gx0, gy0, gw, gh, rh, false);

        // Playhead.
        double head = player.currentTick();
        // The playhead uses the fractional tick, so it moves smoothly between columns; it is drawn
        // only inside the grid.
        int hx = gx0 + (int) Math.round((head - tickOffset) * tickW);
        if (hx >= gx0 && hx <= gx0 + gw) g.fill(hx, gy0, hx + 1, gy0 + gh, 0xFFFF5555);
    }

    private void drawTrackNotes(GuiGraphics g, MusicTrack tr, int gx0, int gy0, int gw, int gh,
                                int rh, boolean dim) {
        ItemStack icon = SoundIcon.iconFor(soundOf(tr));
        // Only the RGB of the track color is kept; the alpha is replaced per note from its volume.
        int rgb = trackColor(tr) & 0x00FFFFFF;
        for (MusicNote n : tr.notes) {
            int nx = cellX(n.tick);
            // Skips notes whose column lies wholly outside the visible grid.
            if (nx + tickW < gx0 || nx > gx0 + gw) continue;
            int ny = rowTop(n.semitone);
            // Clips the right edge to the grid so a partly visible column does not draw into the
            // margin.
            int x2 = Math.min(gx0 + gw, nx + tickW - 1);
            // Opacity rises with volume: an effective volume of 1.0 gives 0x30 + 0x60 = 0x90, and
            // 2.0 or more gives 0xF0; ghost notes get half of that.
            int alpha = 0x30 + (int) Math.round(Math.min(1.0, tr.volumeFor(n) / 2.0) * 0xC0);
            if (dim) alpha = alpha / 2;
            g.fill(nx + 1, ny + 1, x2, ny + rh - 1, (alpha << 24) | rgb);
            // Sound icon: centered in the cell (scaled down if the row is very short).
            int size = Math.min(tickW - 2, rh - 2);
            if (size >= 6) {
                renderIcon(g, icon, nx + (tickW - size) / 2, ny + (rh - size) / 2, size);
            }
            // The selection frame is four 1 px white lines around the cell.
            if (n == selected) {
                g.fill(nx, ny, x2, ny + 1, 0xFFFFFFFF);
                g.fill(nx, ny + rh - 1, x2, ny + rh, 0xFFFFFFFF);
                g.fill(nx, ny, nx + 1, ny + rh, 0xFFFFFFFF);
                g.fill(x2, ny, x2 + 1, ny + rh, 0xFFFFFFFF);
            }
        }
    }

    /** Draws a 16x16 item icon scaled to {@code size} px at (x,y). */
    private void renderIcon(GuiGraphics g, ItemStack stack, int x, int y, int size) {
        float s = size / 16.0f;
        // The pose is pushed and popped around the scale so it does not affect later drawing.
        PoseHelper.push(g);
        PoseHelper.translate(g, x, y);
        PoseHelper.scale(g, s, s);
        g.renderItem(stack, 0, 0);
        PoseHelper.pop(g);
    }

    private int trackColor(MusicTrack tr) {
        int idx = project.tracks.indexOf(tr);
        // Colors cycle through seven entries by track index via floorMod.
        int[] palette = {0xFF5AA9E6, 0xFF7FC97F, 0xFFF28E2B, 0xFFE15759, 0xFFB07AA1, 0xFF76B7B2, 0xFFEDC948};
        int base = palette[Math.floorMod(idx, palette.length)];
        // Muted tracks keep the RGB but get alpha 0x55, since every palette entry is fully opaque.
        return tr.muted ? (base & 0x55FFFFFF) : base;
    }

    private void renderTrackPanel(GuiGraphics g, UITheme t) {
        UIOpacity o = NeoHouseConfig.get().uiOpacity;
        g.fill(0, HEADER_H, LEFT_W, height - FOOTER_H, t.panel(o.panelAlpha));
        g.fill(LEFT_W - 1, HEADER_H, LEFT_W, height - FOOTER_H, t.accent());

        for (int i = 0; i < project.tracks.size(); i++) {
            int rowY = trackRowY(i);
            // Stops at the first row that would overlap the footer; later tracks are not drawn.
            if (rowY + TRACK_ROW_H - 4 > height - FOOTER_H) break;
            MusicTrack tr = project.tracks.get(i);
            boolean act = (i == activeTrack);
            if (act) g.fill(0, rowY - 2, LEFT_W - 1, rowY + TRACK_ROW_H - 4, t.accentTint(0x33));
            // Track color strip.
            g.fill(PAD - 3, rowY - 2, PAD - 2, rowY + TRACK_ROW_H - 4, trackColor(tr));

            // Sound icon + name + info.
            renderIcon(g, SoundIcon.iconFor(soundOf(tr)), 5, rowY, 12);
            int col = tr.muted ? t.muted() : (act ? 0xFFFFFFFF : 0xFFCCCCCC);
            g.drawString(font, trimTo(tr.name, 92), PAD + 15, rowY + 1, col, false);
            String info = (tr.muted ? tr.notes.size() + " · muted" : tr.notes.size() + " notes")
                    + "  ·  " + String.format("%.1f×", tr.volume);
            g.drawString(font, info, PAD + 15, rowY + 10, t.muted(), false);
        }
    }

    private String trimTo(String s, int px) {
        // Returns the string unchanged when it fits; otherwise drops characters from the end until
        // the text plus an ellipsis fits, keeping at least one character.
        if (font.width(s) <= px) return s;
        while (s.length() > 1 && font.width(s + "…") > px) s = s.substring(0, s.length() - 1);
        return s + "…";
    }

    // ---- Horizontal scrollbar (bottom of the grid) ----

    /** Total number of scrollable ticks, with a bit of reserve. */
    private int hsbTotal() { return Math.max(project.lengthTicks() + 8, visibleTicks()); }

    private static int clampOff(int v, int max) { return Math.max(0, Math.min(max, v)); }

    private boolean inHScroll(double mx, double my) {
        // The bar occupies the HSB_H pixel rows just above the footer, across the grid's width.
        return my >= height - FOOTER_H - HSB_H && my < height - FOOTER_H
                && mx >= gridX0() && mx <= gridX0() + gridW();
    }

    private void renderHScroll(GuiGraphics g, UITheme t) {
        int y0 = height - FOOTER_H - HSB_H, y1 = height - FOOTER_H;
        int gx0 = gridX0(), gw = gridW();
        g.fill(gx0, y0, gx0 + gw, y1, 0x22FFFFFF);
        g.fill(gx0, y0, gx0 + gw, y0 + 1, t.accentTint(0x22));

        // The total is song length plus 8 ticks of room, but never less than the visible ticks, so
        // maxOff is 0 when the whole song fits.
        int total = hsbTotal();
        int vis = visibleTicks();
        // Thumb width is the visible fraction of the bar, at least 14 px; e.g. gw 500, vis 35,
        // total 100 gives 175 px. The product is taken in long before dividing.
        int thumbW = Math.min(gw, Math.max(14, (int) ((long) gw * vis / total)));
        int maxOff = Math.max(0, total - vis);
        // Thumb position is tickOffset over maxOff along the free length: with maxOff 65 and
        // tickOffset 13, thumbX = gx0 + 325 * 13 / 65 = gx0 + 65.
        int thumbX = gx0 + (maxOff > 0 ? ((gw - thumbW) * tickOffset / maxOff) : 0);
        g.fill(thumbX, y0 + 1, thumbX + thumbW, y1 - 1,
                hsbDragging ? 0xCCDDDDDD : ((0x88 << 24) | (t.muted() & 0x00FFFFFF)));
    }

    /** Changes the zoom (clamped) and keeps the scroll offset in range. */
    private void zoom(int d) {
        tickW = Math.max(MIN_TICK_W, Math.min(MAX_TICK_W, tickW + d));
        // visibleTicks changes with tickW, so the offset is clamped again to the new maximum.
        tickOffset = clampOff(tickOffset, Math.max(0, hsbTotal() - visibleTicks()));
    }

    /**
     * Zooms around the mouse cursor (CTRL + wheel): the tick that sits under
     * the cursor stays at the same screen position.
     */
    private void zoomAt(int d, double mouseX) {
        boolean inX = mouseX >= gridX0() && mouseX <= gridX0() + gridW();
        // Outside the grid's x range the pivot is the middle visible tick, kept at the grid's
        // center.
        int pivotTick = inX ? tickAt(mouseX) : tickOffset + visibleTicks() / 2;
        int px = inX ? (int) (mouseX - gridX0()) : gridW() / 2;
        tickW = Math.max(MIN_TICK_W, Math.min(MAX_TICK_W, tickW + d));
        // Puts the pivot tick back under the same pixel: tick 10 at 140 px with a new tickW of 16
        // gives tickOffset 10 - 8 = 2, placing tick 10 at 128 px; integer division makes it
        // approximate and the clamp can shift it further.
        tickOffset = clampOff(pivotTick - px / tickW, Math.max(0, hsbTotal() - visibleTicks()));
    }

    // ---- Input ----

    @Override
    protected boolean onMouseClicked(double mx, double my, int button) {
        // Buttons get the click first, so a click on a widget never edits the grid.
        if (superMouseClicked(mx, my, button)) return true;

        // Horizontal scrollbar: grab the thumb or click the track to jump.
        if (button == 0 && inHScroll(mx, my)) {
            // Repeats renderHScroll's thumb geometry; both must stay identical for the hit test to
            // match the drawing.
            int total = hsbTotal(), vis = visibleTicks(), gw = gridW(), gx0 = gridX0();
            int thumbW = Math.min(gw, Math.max(14, (int) ((long) gw * vis / total)));
            int maxOff = Math.max(0, total - vis);
            int thumbX = gx0 + (maxOff > 0 ? ((gw - thumbW) * tickOffset / maxOff) : 0);
            if (mx >= thumbX && mx < thumbX + thumbW) {
                hsbDragging = true;
                hsbDragStartX = (int) mx;
                hsbDragStartOffset = tickOffset;
            } else {
                int slide = gw - thumbW;
                if (slide > 0) {
                    // A click on the bar outside the thumb centers the thumb on the cursor: the
                    // pixel minus half the thumb, over the free length, scaled to maxOff.
                    tickOffset = clampOff((int) Math.round(((mx - gx0) - thumbW / 2.0) / slide * maxOff), maxOff);
                }
            }
            // Also consumes the bar's top pixel row, which inGrid counts as grid too, so the
            // scrollbar wins there.
            return true;
        }

        if (mx < LEFT_W && my >= HEADER_H && my < height - FOOTER_H) {
            // Row index from the cursor: my 80 gives (80 - 44) / 30 = 1; the cast truncates toward
            // zero, so the 4 px just under the header also map to row 0.
            int idx = (int) ((my - HEADER_H - 4) / TRACK_ROW_H);
            if (idx >= 0 && idx < project.tracks.size()) { activeTrack = idx; selected = null; rebuildAll(); }
            // Consumes every click in the panel, even between or below rows.
            return true;
        }
        if (!inGrid(mx, my)) return false;

        // tickAt floors the pixel offset: with tickOffset 10 and tickW 14, a click 30 px into the
        // grid lands on tick 10 + 2 = 12.
        int tick = tickAt(mx);
        if (tick < 0) return true;
        MusicTrack tr = active();
        // Hit testing looks only at the active track; ghost notes from other tracks cannot be
        // picked.
        MusicNote hit = noteAt(tr, tick, my);

        if (button == 1) { // RMB = delete
            // Clears the selection when the deleted note was the selected one.
            if (hit != null) { tr.notes.remove(hit); if (hit == selected) selected = null; markDirty(); }
            return true;
        }

        if (hit != null) {
            // Grabbing an existing note also adopts its volume for the next notes placed.
            selected = hit; dragging = true; currentVolume = hit.volume;
        } else {
            MusicNote n = new MusicNote(tick);
            n.volume = currentVolume;
            n.semitone = semitoneAt(my); // the row the click was made on
            tr.notes.add(n); selected = n; dragging = true; markDirty();
            // Plays the new note once as audible feedback.
            MusicPlayer.playNote(tr.soundFor(n), tr.volumeFor(n), (float) tr.pitchFor(n));
        }
        return true;
    }

    @Override
    protected boolean onMouseDragged(double mx, double my, int button, double dx, double dy) {
        // The thumb drag maps mouse travel to ticks by maxOff / slide: with maxOff 65 and slide
        // 325, 50 px of travel moves 10 ticks from the offset at grab time.
        if (hsbDragging && button == 0) {
            int total = hsbTotal(), vis = visibleTicks(), gw = gridW();
            int thumbW = Math.min(gw, Math.max(14, (int) ((long) gw * vis / total)));
            int maxOff = Math.max(0, total - vis);
            int slide = gw - thumbW;
            if (slide > 0) {
                tickOffset = clampOff(hsbDragStartOffset
                        + (int) Math.round((mx - hsbDragStartX) * maxOff / slide), maxOff);
            }
            return true;
        }
        if (dragging && selected != null && button == 0) {
            // Moves the note to the cell under the cursor, never before tick 0; it can land on a
            // cell another note holds, and noteAt then returns whichever comes first in the list.
            selected.tick = Math.max(0, tickAt(mx));
            selected.semitone = semitoneAt(my); // moving up/down changes the semitone
            markDirty();
            return true;
        }
        return superMouseDragged(mx, my, button, dx, dy);
    }

    @Override
    protected boolean onMouseReleased(double mx, double my, int button) {
        // Scrollbar release is checked before note release, matching the order in onMouseDragged.
        if (hsbDragging && button == 0) { hsbDragging = false; return true; }
        if (dragging && button == 0) { dragging = false; return true; }
        return superMouseReleased(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Ctrl + wheel = zoom around the mouse cursor.
        if (RenderHelper.hasControlDown()) {
            // Ctrl takes priority over every other wheel action, wherever the cursor is.
            zoomAt(scrollY > 0 ? 2 : -2, mouseX);
            return true;
        }

        // Wheel over a note → change that note's volume.
        if (inGrid(mouseX, mouseY)) {
            MusicTrack tr = active();
            MusicNote n = noteAt(tr, tickAt(mouseX), mouseY);
            if (n != null) {
                // Volume moves in steps of 0.1 within 0..2, e.g. 1.95 scrolled up becomes 2.0; the
                // result becomes the default for new notes and the note is played.
                n.volume = clamp(n.volume + (scrollY > 0 ? 0.1 : -0.1), 0.0, 2.0);
                currentVolume = n.volume;
                selected = n;
                markDirty();
                MusicPlayer.playNote(tr.soundFor(n), tr.volumeFor(n), (float) tr.pitchFor(n));
                return true;
            }
        }

        // Wheel over a track → change that track's volume.
        if (mouseX < LEFT_W && mouseY >= HEADER_H && mouseY < height - FOOTER_H) {
            int ti = trackAtY(mouseY);
            if (ti >= 0) {
                MusicTrack tr = project.tracks.get(ti);
                // Track volume uses the same 0.1 step and 0..2 range.
                tr.volume = clamp(tr.volume + (scrollY > 0 ? 0.1 : -0.1), 0.0, 2.0);
                markDirty();
                return true;
            }
        }

        // Anywhere else: wheel = horizontal scroll.
        int step = RenderHelper.hasShiftDown() ? 4 : 1;
        int maxOff = Math.max(0, hsbTotal() - visibleTicks());
        if (scrollY > 0) tickOffset = Math.max(0, tickOffset - step);
        else if (scrollY < 0) tickOffset = Math.min(maxOff, tickOffset + step);
        return true;
    }

    /** Index of the track row at height {@code my}, or -1. */
    private int trackAtY(double my) {
        // Uses the same row geometry and footer cutoff as renderTrackPanel; a row's hit band runs
        // from 2 px above its top to 4 px before the next row.
        for (int i = 0; i < project.tracks.size(); i++) {
            int rowY = trackRowY(i);
            if (rowY + TRACK_ROW_H - 4 > height - FOOTER_H) break;
            if (my >= rowY - 2 && my < rowY + TRACK_ROW_H - 4) return i;
        }
        return -1;
    }

    @Override
    protected boolean onKeyPressed(int key, int scan, int mods) {
        // Ctrl is read from the modifier bits of this key event.
        boolean ctrl = (mods & GLFW.GLFW_MOD_CONTROL) != 0;
        // Rebuilds after Space so the Play/Stop label follows the player.
        if (key == GLFW.GLFW_KEY_SPACE) { player.toggle(0); rebuildAll(); return true; }
        if (key == GLFW.GLFW_KEY_DELETE && selected != null) { active().notes.remove(selected); selected = null; markDirty(); return true; }
        if (ctrl && key == GLFW.GLFW_KEY_C && selected != null) { clipboard = selected.copy(); return true; }
        if (ctrl && key == GLFW.GLFW_KEY_V && clipboard != null) {
            MusicNote n = clipboard.copy();
            // Pastes at the playhead's whole tick, keeping the rest of the note; each paste takes
            // a new copy() of the clipboard note.
            n.tick = (int) Math.floor(player.currentTick());
            active().notes.add(n); selected = n; markDirty(); return true;
        }
        if (ctrl && key == GLFW.GLFW_KEY_S) { save(); return true; }
        // Unhandled keys go to the base class.
        return superKeyPressed(key, scan, mods);
    }

    // ---- Helpers ----

    private boolean inGrid(double mx, double my) {
        // Bounds are inclusive on every side, so the pixel row at gridY0 + gridH counts as grid.
        return mx >= gridX0() && mx <= gridX0() + gridW()
                && my >= gridY0() && my <= gridY0() + gridH();
    }

    private MusicNote noteAt(MusicTrack tr, int tick, double my) {
        int sem = semitoneAt(my);
        // Linear scan returning the first note on that tick and semitone, or null.
        for (MusicNote n : tr.notes) if (n.tick == tick && n.semitone == sem) return n;
        return null;
    }

    private static double clamp(double v, double lo, double hi) { return Math.max(lo, Math.min(hi, v)); }

    // ---- Track actions ----

    private void addTrack() {
        // New tracks start with the bass sound, are numbered by the count after adding, and become
        // active.
        MusicTrack tr = new MusicTrack("Track " + (project.tracks.size() + 1), Sound.BLOCK_NOTE_BLOCK_BASS);
        project.tracks.add(tr); activeTrack = project.tracks.size() - 1; markDirty(); rebuildAll();
    }

    private void deleteTrack(MusicTrack tr) {
        if (project.tracks.size() <= 1) { MessageUtils.errorToChat("A project needs at least one track."); return; }
        // Refuses to remove the last track; after a removal the active index steps back by one and
        // the selection is cleared.
        project.tracks.remove(tr); activeTrack = Math.max(0, activeTrack - 1); selected = null; markDirty(); rebuildAll();
    }

    private void renameTrack(MusicTrack tr) {
        // The callback ignores blank input, leaving the name unchanged.
        minecraft.setScreen(new InputDialogScreen("Rename track:", tr.name, this, name -> {
            if (!name.isBlank()) { tr.name = name; markDirty(); }
        }));
    }

    private void pickSoundFor(MusicTrack tr) {
        minecraft.setScreen(new SoundPickerScreen(this, false, soundOf(tr), s -> {
            // Stores the enum name, which soundOf turns back into a Sound, and records whether the
            // resolver reports the sound as melodic.
            tr.sound = s.name();
            tr.melodic = SoundEventResolver.isMelodic(s);
            markDirty();
        }));
    }

    // ---- Save / Export ----

    private void save() {
        // Only an edited project is written, so a file that could not be read is not replaced by
        // the fresh project opened in its place.
        if (!dirty) return;
        try {
            MusicIO.save(file, project);
            // dirty clears only after the write succeeded; on failure the project stays marked
            // unsaved.
            dirty = false;
            MessageUtils.debugToChat("Saved " + file.getFileName());
        } catch (IOException e) {
            MessageUtils.errorToChat("Save failed: " + e.getMessage());
        }
    }

    /** Exports the project to a `.nh` function in the scripts folder, under a user-chosen name. */
    private void exportFunction() {
        // The project name is sanitized for the suggestion, and the typed name is sanitized again
        // before use.
        String suggested = MusicFunctionExporter.sanitizeFunctionName(project.name);
        minecraft.setScreen(new InputDialogScreen("Export as function — file name:", suggested, this, raw -> {
            String fnName = MusicFunctionExporter.sanitizeFunctionName(raw);

            Path target = CommandActions.getScriptsDir().resolve(fnName + ".nh");
            // An existing file with that name is replaced only after a second confirmation dialog.
            if (Files.exists(target)) {
                minecraft.setScreen(new InputDialogScreen("\"" + fnName + ".nh\" already exists. Overwrite?", this, () -> writeExport(fnName, target)));

            } else {
                writeExport(fnName, target);
            }
        }));
    }

    private void writeExport(String fnName, Path target) {
        try {
            // Files.writeString writes UTF-8 and truncates an existing target.
            Files.writeString(target, MusicFunctionExporter.toScript(project, fnName));
            MessageUtils.debugToChat("Exported to neohouse-scripts/" + fnName + ".nh"
                    + " (" + project.totalNotes() + " notes).");
        } catch (IOException e) {
            MessageUtils.errorToChat("Export failed: " + e.getMessage());
        }
    }

    private void markDirty() { dirty = true; }

    @Override
    public void onClose() {
        // Playback stops whether the screen leaves at once or the discard prompt is shown.
        player.stop();
        // With unsaved edits the exit goes through a confirmation whose action is gotoParent.
        if (dirty) minecraft.setScreen(new InputDialogScreen("Unsaved changes. Discard?", this, this::gotoParent));
        else gotoParent();
    }

    private void gotoParent() {
        // Without a parent, setting no screen returns straight to the game.
        if (parent != null) minecraft.setScreen(parent);
        else minecraft.setScreen(null);
    }

    /**
     * Returning false keeps the game running behind the editor.
     */
    @Override public boolean isPauseScreen() { return false; }
}

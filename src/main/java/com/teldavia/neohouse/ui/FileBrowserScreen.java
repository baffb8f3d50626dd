/*
 * Shows a client screen for browsing a root folder of .nh scripts and its subfolders, and for
 * creating, opening, running, renaming, moving and deleting entries. The shared state is
 * currentPath, the sorted entries list, selectedIdx and scrollOffset. loadEntries refills the list
 * and resets selection and scroll, and rebuildAll must follow it so the action buttons match the
 * selection. render draws the header, rows, scrollbar and footer from that state each frame, and
 * the mouse handlers change scroll and selection. Most actions open a dialog or editor screen with
 * this screen as its return target and do the disk work in the dialog callback, while init
 * re-lists the folder whenever the screen is initialised.
 */
package com.teldavia.neohouse.ui;

import com.teldavia.neohouse.compat.RenderHelper;
import com.teldavia.neohouse.compat.ScreenBase;
import com.teldavia.neohouse.compiler.ScriptRunner;
import com.teldavia.neohouse.config.NeoHouseConfig;
import com.teldavia.neohouse.config.UIOpacity;
import com.teldavia.neohouse.config.UITheme;
import com.teldavia.neohouse.utils.MessageUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

import org.jetbrains.annotations.NotNull;

/**
 * Full file browser screen with navigation, editing, renaming, moving,
 * and deleting scripts and folders.
 *
 * Navigation: "< Back" at the root goes to the parent screen (or closes if there is none);
 * in a subfolder it goes up one level.
 * "X" closes directly. Clicking an entry selects it; double-click opens it.
 *   - Files  : Edit, Run, Rename, Move, Delete buttons
 *   - Folders: Open, Rename, Delete buttons
 * "+ File" / "+ Folder" always create in the current directory.
 * A custom scrollbar appears on the right when there are more entries than rows.
 */
public class FileBrowserScreen extends ScreenBase {

    // ── Layout ────────────────────────────────────────────────────────────────
    private static final int PAD      = 8;
    /**
     * The list area starts at this y; the action buttons and labels above it sit at HEADER_H - 22.
     */
    private static final int HEADER_H = 50;
    private static final int FOOTER_H = 30;
    /**
     * maxVisibleRows divides the usable height by this value, and row hit-testing uses the same
     * step.
     */
    private static final int ROW_H    = 22;
    private static final int BTN_H    = 16;

    // Scrollbar dimensions (right of list)
    private static final int SB_W   = 4;   // bar width
    /**
     * The track's left edge is width - SB_W - SB_PAD, and the rows stop one pixel further left, so
     * row hover and fill never overlap the bar.
     */
    private static final int SB_PAD = 3;   // gap between list edge and bar

    /** Right-pinned buttons for a selected file. */
    private static final String[] FILE_LABELS   = {"Edit", "Run", "Rename", "Move", "Delete"};
    /** Right-pinned buttons for a selected folder. */
    private static final String[] FOLDER_LABELS = {"Open", "Rename", "Delete"};

    // ── State ─────────────────────────────────────────────────────────────────
    private final Path   rootPath;
    /**
     * When null, goBack closes the screen instead of switching to it.
     */
    private final Screen parent;
    /**
     * Only navigateInto and navigateUp change this, and navigateUp stops once it equals rootPath.
     */
    private Path         currentPath;
    /**
     * Folders come first, then .nh files, and each group is ordered by lower-cased name.
     */
    private final List<Path> entries = new ArrayList<>();
    /**
     * -1 means nothing is selected; otherwise it is an index into entries.
     */
    private int    selectedIdx   = -1;
    /**
     * Kept within 0 to entries.size() - maxVisibleRows() by the scroll, jump and drag code.
     */
    private int    scrollOffset  = 0;   // first visible row index

    // Scrollbar drag
    private boolean sbDragging    = false;
    /**
     * The drag offset is computed from this start point and sbDragStartOffset rather than from
     * per-event deltas, so rounding does not build up while dragging.
     */
    private int     sbDragStartY;
    private int     sbDragStartOffset;

    // Track double-click
    private long lastClickMs   = 0;
    /**
     * A double-click needs the same path clicked twice within 400 ms, so it is matched by path,
     * not by row index.
     */
    private Path lastClickPath = null;

    // ── Construction ──────────────────────────────────────────────────────────

    public FileBrowserScreen(Path rootPath) {
        this(rootPath, null);
    }

    /** @param parent may be {@code null} — in that case "< Back" just closes the GUI. */
    public FileBrowserScreen(Path rootPath, Screen parent) {
        super(Component.literal("NeoHouse Files"));
        this.rootPath    = rootPath;
        this.parent      = parent;
        this.currentPath = rootPath;
    }

    // ── Init ──────────────────────────────────────────────────────────────────

    @Override
    protected void init() {
        // Re-listing here is how folders created, renamed or deleted through the dialogs show up,
        // and it also clears the selection.
        loadEntries();
        rebuildAll();
    }

    private void loadEntries() {
        entries.clear();
        // Files.list reads only the direct children, and try-with-resources closes the directory
        // stream.
        try (Stream<Path> stream = Files.list(currentPath)) {
            // Other files are hidden. Sorting on !isDirectory puts false (folders) before true
            // (files), so folder "z" and file "A.nh" order as z, A.nh.
            stream.filter(p -> Files.isDirectory(p) || p.getFileName().toString().endsWith(".nh"))
                  .sorted(Comparator
                      .comparing((Path p) -> !Files.isDirectory(p))
                      .thenComparing(p -> p.getFileName().toString().toLowerCase()))
                  .forEach(entries::add);
        } catch (IOException e) {
            // Files.list fails before any entry is added, so the list stays empty and the error
            // goes to chat.
            MessageUtils.errorToChat("Could not list folder: " + e.getMessage());
        }
        // Old indexes point into the previous listing, so scroll and selection both reset.
        scrollOffset = 0;
        selectedIdx  = -1;
    }

    /**
     * Clears all widgets and rebuilds only the ones needed for the current state.
     */
    private void rebuildAll() {
        // Removes every button, including the previous selection's action buttons, before the
        // current set is added back.
        this.clearWidgets();

        // Close — right corner, red X
        addRenderableWidget(Button.builder(
            Component.literal("X").withStyle(ChatFormatting.RED),
            b -> onClose()
        ).bounds(width - PAD - 18, 5, 18, 18).build());

        // Back — always present; at the root goes to parent or closes, otherwise goes up a folder
        if (currentPath.equals(rootPath)) {
            // At the root, Back leaves the browser; below it, the same position holds a button
            // that goes up one level.
            addRenderableWidget(Button.builder(Component.literal("< Back"),
                b -> goBack())
                .bounds(PAD, HEADER_H - 22, 60, BTN_H).build());
        } else {
            addRenderableWidget(Button.builder(Component.literal("< Back"),
                b -> navigateUp())
                .bounds(PAD, HEADER_H - 22, 60, BTN_H).build());
        }

        // +File / +Folder always in header
        addRenderableWidget(Button.builder(Component.literal("+ File"), b -> newFile())
            .bounds(PAD + 64, HEADER_H - 22, 60, BTN_H).build());
        addRenderableWidget(Button.builder(Component.literal("+ Folder"), b -> newFolder())
            .bounds(PAD + 64 + 64, HEADER_H - 22, 80, BTN_H).build());

        // Right-pinned action buttons for the selected entry
        if (selectedIdx >= 0 && selectedIdx < entries.size()) {
            // The guard drops an index that no longer fits the list.
            Path    entry  = entries.get(selectedIdx);
            // The entry and its kind are captured by the button lambdas, so a click acts on this
            // path even if it changes on disk before the click.
            boolean isDir  = Files.isDirectory(entry);
            String[] labels = isDir ? FOLDER_LABELS : FILE_LABELS;

            int x    = width - PAD;
            int btnY = height - FOOTER_H + 7;
            // Walking the labels backwards lets each button's width be subtracted from x before it
            // is placed, so the first label ends up leftmost; e.g. with width 400 and every label
            // at the 46-pixel minimum, the last button starts at 392 - 50 = 342 and the one before
            // it at 292.
            for (int j = labels.length - 1; j >= 0; j--) {
                String lbl = labels[j];
                // Buttons are at least 46 pixels wide, otherwise text width plus 10.
                int    w   = Math.max(46, font.width(lbl) + 10);
                x -= w + 4;
                // handleBtnClick maps this array index by position, so reordering FILE_LABELS or
                // FOLDER_LABELS requires changing its switches to match.
                int idx = j;
                addRenderableWidget(Button.builder(Component.literal(lbl), b -> {
                    Minecraft.getInstance().getSoundManager()
                        .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
                    handleBtnClick(entry, isDir, idx);
                }).bounds(x, btnY, w, BTN_H).build());
            }
        }
    }

    // ── Render ────────────────────────────────────────────────────────────────

    @Override
    public void renderBackground(@NotNull GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Disabled — no blur/shadow. Background is drawn in render() instead.
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Theme and opacity are read every frame, so config changes show without rebuilding
        // widgets.
        UITheme   t = NeoHouseConfig.get().uiTheme;
        UIOpacity o = NeoHouseConfig.get().uiOpacity;

        // Vertical background gradient
        g.fillGradient(0, 0, this.width, this.height, t.bgTop(o.bgAlpha), t.bgBottom(o.bgAlpha));

        // Header
        g.fill(0, 0, this.width, HEADER_H, t.panel(o.panelAlpha));
        // One-pixel accent line on the header's bottom edge.
        g.fill(0, HEADER_H - 1, this.width, HEADER_H, t.accent());

        // Logo + title
        int logoSize = 18;
        int logoX    = PAD;
        int textX    = logoX + logoSize + 4;
        // The 18-pixel logo is centred in the top 36 pixels: (36 - 18) / 2 = 9.
        RenderHelper.renderLogo(g, logoX, (36 - logoSize) / 2, logoSize, t.accent());
        g.drawString(font, "NeoHouse \u2014 File Browser", textX, PAD, 0xFFFFFFFF);
        // Shows the path relative to the root with forward slashes, e.g. root/a/b becomes "/a/b/".
        String rel = rootPath.equals(currentPath) ? "/"
                   : "/" + rootPath.relativize(currentPath).toString().replace('\\', '/') + "/";
        g.drawString(font, rel, textX, PAD + 12, t.muted());

        // Footer
        g.fill(0, height - FOOTER_H, this.width, this.height, t.panel(o.bgAlpha));
        g.fill(0, height - FOOTER_H, this.width, height - FOOTER_H + 1, t.accent());
        renderFooterInfo(g, t);

        // List + scrollbar
        renderList(g, mouseX, mouseY);
        // Drawn after the rows so the thumb sits on top of the row fills.
        renderScrollbar(g, t);

        // Called last so the buttons draw over the custom background, header, list and footer.
        super.render(g, mouseX, mouseY, partialTick);
    }

    private void renderFooterInfo(GuiGraphics g, UITheme t) {
        int textY = height - FOOTER_H + 11;
        // Folders show in gold with a triangle prefix, files in grey with matching spacing.
        if (selectedIdx >= 0 && selectedIdx < entries.size()) {
            Path    entry = entries.get(selectedIdx);
            boolean isDir = Files.isDirectory(entry);
            int     color = isDir ? 0xFFFFCC55 : 0xFFCCCCCC;
            String  prefix = isDir ? "\u25b6  " : "   ";
            g.drawString(font, prefix + entry.getFileName(), PAD, textY, color, false);
        } else {
            g.drawString(font, "Click a file or folder", PAD, textY, t.divider(), false);
        }
    }

    // ── Scrollbar ─────────────────────────────────────────────────────────────

    private void renderScrollbar(GuiGraphics g, UITheme t) {
        int total    = entries.size();
        int maxRows  = maxVisibleRows();
        // No track or thumb is drawn when every entry fits.
        if (total <= maxRows) return; // no scrollbar needed

        int trackX   = width - SB_W - SB_PAD;
        int trackY   = HEADER_H;
        int trackH   = height - HEADER_H - FOOTER_H - 2;
        // Track background
        g.fill(trackX, trackY, trackX + SB_W, trackY + trackH, 0x22FFFFFF);

        // Thumb
        int maxOff   = total - maxRows;
        // The thumb height matches the visible fraction, with a 16-pixel minimum; e.g. trackH 200,
        // 9 rows, 30 entries gives 200 * 9 / 30 = 60.
        int thumbH   = Math.max(16, trackH * maxRows / total);
        // The thumb top moves over trackH - thumbH pixels; with maxOff 21 and offset 21 it reaches
        // 140, so its bottom meets the track end.
        int thumbY   = trackY + (maxOff > 0 ? (trackH - thumbH) * scrollOffset / maxOff : 0);
        // The conditional binds looser than |, so the idle thumb is the muted theme colour with
        // alpha 0x77, and the drag colour is a fixed light grey.
        int thumbColor = sbDragging ? 0xCCDDDDDD : 0x77000000 | (t.muted() & 0x00FFFFFF);
        g.fill(trackX, thumbY, trackX + SB_W, thumbY + thumbH, thumbColor);
    }

    // ── File list ─────────────────────────────────────────────────────────────

    private void renderList(GuiGraphics g, int mouseX, int mouseY) {
        int listBottom = height - FOOTER_H - 2;
        int maxRows    = maxVisibleRows();
        int end        = Math.min(scrollOffset + maxRows, entries.size());

        // Only rows from scrollOffset up to one screenful are drawn.
        for (int i = scrollOffset; i < end; i++) {
            int  rowY     = HEADER_H + (i - scrollOffset) * ROW_H;
            // Guard that keeps a partial row from drawing over the footer.
            if (rowY + ROW_H > listBottom) break;
            Path entry    = entries.get(i);
            boolean isDir = Files.isDirectory(entry);
            // Exclude scrollbar area from hover detection
            boolean hover = mouseY >= rowY && mouseY < rowY + ROW_H
                         && mouseX < width - SB_W - SB_PAD - 1;
            boolean sel   = (i == selectedIdx);
            UITheme t     = NeoHouseConfig.get().uiTheme;

            // Selection wins over hover, and hover wins over the faint stripe on even rows.
            int bg = sel   ? t.accentTint(0x44)
                   : hover ? 0x22FFFFFF
                   : (i % 2 == 0 ? 0x0BFFFFFF : 0x00000000);
            g.fill(0, rowY, width - SB_W - SB_PAD - 1, rowY + ROW_H, bg);
            // One-pixel separator along each row's bottom edge.
            g.fill(0, rowY + ROW_H - 1, width - SB_W - SB_PAD - 1, rowY + ROW_H, t.accentTint(0x18));

            int textY = rowY + 7;
            int nameX = PAD + 4;

            if (isDir) {
                g.drawString(font, "\u25b6", nameX, textY, sel ? 0xFFFFBB44 : 0xFFAA7722, false);
                // The folder name starts after the triangle and a space; file names are indented
                // by two spaces instead.
                nameX += font.width("\u25b6 ");
                g.drawString(font, entry.getFileName().toString(), nameX, textY,
                    sel ? 0xFFFFDD66 : 0xFFFFCC55, false);
            } else {
                nameX += font.width("  ");
                String name = entry.getFileName().toString();
                int    dot  = name.lastIndexOf('.');
                // dot > 0 keeps a name that starts with its only dot in one colour; e.g.
                // "hello.nh" draws "hello" in grey and ".nh" in the accent colour.
                if (dot > 0) {
                    String base = name.substring(0, dot);
                    String ext  = name.substring(dot);
                    int nc = sel ? 0xFFEEEEEE : 0xFFCCCCCC;
                    g.drawString(font, base, nameX, textY, nc, false);
                    g.drawString(font, ext, nameX + font.width(base), textY,
                        sel ? t.muted() : t.accent(), false);
                } else {
                    g.drawString(font, name, nameX, textY, sel ? 0xFFEEEEEE : 0xFFCCCCCC, false);
                }
            }
        }
    }

    // ── Input ─────────────────────────────────────────────────────────────────

    @Override
    protected boolean onMouseClicked(double mx, double my, int button) {
        // The scrollbar is checked before the buttons and rows, so clicks in its strip never
        // select a row.
        if (button == 0) {
            // Scrollbar interaction
            int total   = entries.size();
            int maxRows = maxVisibleRows();
            if (total > maxRows) {
                int trackX = width - SB_W - SB_PAD;
                int trackY = HEADER_H;
                int trackH = height - HEADER_H - FOOTER_H - 2;
                // The strip is 2 pixels wider on each side than the bar to make it easier to hit.
                if (mx >= trackX - 2 && mx <= trackX + SB_W + 2) {
                    int maxOff = total - maxRows;
                    int thumbH = Math.max(16, trackH * maxRows / total);
                    int thumbY = trackY + (maxOff > 0 ? (trackH - thumbH) * scrollOffset / maxOff : 0);
                    if (my >= thumbY && my < thumbY + thumbH) {
                        // Start dragging the thumb
                        sbDragging        = true;
                        sbDragStartY      = (int) my;
                        sbDragStartOffset = scrollOffset;
                    } else if (my >= trackY && my < trackY + trackH) {
                        // Jump so the thumb centres on the clicked track position
                        int newOff = (int) ((my - trackY - thumbH / 2.0) * maxOff / (trackH - thumbH));
                        scrollOffset = Math.max(0, Math.min(maxOff, newOff));
                    }
                    // Any left-click inside the strip is consumed, even one above or below the
                    // track.
                    return true;
                }
            }
        }

        // Buttons get the click first; rows only see clicks that superMouseClicked does not
        // consume.
        if (superMouseClicked(mx, my, button)) return true;

        // List row interactions
        if (my < HEADER_H || my >= height - FOOTER_H) return false;
        int maxRows = maxVisibleRows();
        int end     = Math.min(scrollOffset + maxRows, entries.size());
        for (int i = scrollOffset; i < end; i++) {
            int rowY = HEADER_H + (i - scrollOffset) * ROW_H;
            if (my < rowY || my >= rowY + ROW_H) continue;
            Path    entry  = entries.get(i);
            boolean isDir  = Files.isDirectory(entry);
            long    now    = System.currentTimeMillis();
            // Both the path and the 400 ms window must match the previous row click.
            boolean dbl    = entry.equals(lastClickPath) && (now - lastClickMs) < 400;
            // Every row click is recorded, so a third quick click on the same row counts as
            // another double-click.
            lastClickMs    = now;
            lastClickPath  = entry;
            if (dbl) {
                // A double-click opens the entry directly; the selection is left as it was.
                if (isDir) navigateInto(entry);
                else       editFile(entry);
            } else {
                // Clicking the selected row again deselects it, and the rebuild swaps the action
                // buttons.
                selectedIdx = (selectedIdx == i) ? -1 : i;
                rebuildAll();
            }
            return true;
        }
        // Click on empty area deselects
        if (selectedIdx != -1) { selectedIdx = -1; rebuildAll(); }
        return false;
    }

    @Override
    protected boolean onMouseDragged(double mx, double my, int button, double dx, double dy) {
        // Dragging only moves the list after a left-click landed on the thumb.
        if (sbDragging && button == 0) {
            int total   = entries.size();
            int maxRows = maxVisibleRows();
            if (total > maxRows) {
                int trackH = height - HEADER_H - FOOTER_H - 2;
                int thumbH = Math.max(16, trackH * maxRows / total);
                int maxOff = total - maxRows;
                int slideH = trackH - thumbH;
                // When the thumb fills the track there is no room to slide, and this check also
                // avoids dividing by zero.
                if (slideH > 0) {
                    int delta    = (int) (my - sbDragStartY);
                    // e.g. a 70-pixel drag with maxOff 21 and slideH 140 moves the list 70 * 21 /
                    // 140 = 10 rows from where the drag began.
                    scrollOffset = Math.max(0, Math.min(maxOff,
                        sbDragStartOffset + delta * maxOff / slideH));
                }
            }
            // The drag stays consumed even if the list no longer needs a scrollbar.
            return true;
        }
        return superMouseDragged(mx, my, button, dx, dy);
    }

    @Override
    protected boolean onMouseReleased(double mx, double my, int button) {
        // Releasing the left button ends any thumb drag.
        if (sbDragging && button == 0) { sbDragging = false; return true; }
        return superMouseReleased(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Clamped at 0 so a short list cannot be scrolled.
        int maxOff = Math.max(0, entries.size() - maxVisibleRows());
        // One row per wheel step, chosen by the sign of scrollY; the event is always consumed.
        if      (scrollY > 0 && scrollOffset > 0)      scrollOffset--;
        else if (scrollY < 0 && scrollOffset < maxOff) scrollOffset++;
        return true;
    }

    // ── Button logic ──────────────────────────────────────────────────────────

    private void handleBtnClick(Path entry, boolean isDir, int idx) {
        // Indexes follow FOLDER_LABELS: Open, Rename, Delete.
        if (isDir) {
            switch (idx) {
                case 0 -> navigateInto(entry);
                case 1 -> renameEntry(entry);
                case 2 -> deleteEntry(entry);
            }
        } else {
            // Indexes follow FILE_LABELS: Edit, Run, Rename, Move, Delete.
            switch (idx) {
                case 0 -> editFile(entry);
                case 1 -> runFile(entry);
                case 2 -> renameEntry(entry);
                case 3 -> moveFile(entry);
                case 4 -> deleteEntry(entry);
            }
        }
    }

    // ── Actions ───────────────────────────────────────────────────────────────

    private void goBack() {
        if (parent != null) {
            // Returns to the screen that opened the browser.
            minecraft.setScreen(parent);
        } else {
            onClose();
        }
    }

    private void navigateUp() {
        // Stops at the root so browsing never climbs above rootPath.
        if (!currentPath.equals(rootPath)) {
            currentPath = currentPath.getParent();
            loadEntries();
            rebuildAll();
        }
    }

    private void navigateInto(Path dir) {
        // Only called with folders taken from the current listing.
        currentPath = dir;
        loadEntries();
        rebuildAll();
    }

    private void editFile(Path file) {
        // The editor receives this screen as its return target.
        Minecraft.getInstance().setScreen(new CodeEditorScreen(file, this));
    }

    private void runFile(Path file) {
        // The screen closes before the script starts; an exception with no message falls back to
        // its toString in chat.
        onClose();
        try {
            ScriptRunner.INSTANCE.runScript(file);
            MessageUtils.debugToChat("Running: " + file.getFileName());
        } catch (Exception e) {
            MessageUtils.errorToChat(e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }

    private void renameEntry(Path entry) {
        String  current = entry.getFileName().toString();
        Minecraft.getInstance().setScreen(new InputDialogScreen(
            "Rename \"" + current + "\" to:", current, this,
            newName -> {
                // An empty or unchanged name does nothing.
                if (newName.isEmpty() || newName.equals(current)) return;
                try {
                    // The new name resolves in the same folder, and without REPLACE_EXISTING an
                    // existing target makes the move fail, with the error going to chat.
                    Files.move(entry, entry.getParent().resolve(newName));
                } catch (IOException e) {
                    MessageUtils.errorToChat("Rename failed: " + e.getMessage());
                }
            }
        ));
    }

    private void moveFile(Path file) {
        // The dialog is prefilled with the root-relative path using forward slashes.
        String relPath = rootPath.relativize(file).toString().replace('\\', '/');
        Minecraft.getInstance().setScreen(new InputDialogScreen(
            "Move to:", relPath, this,
            newPath -> {
                if (newPath.isEmpty()) return;
                // The path is taken relative to the root, with .nh added if missing; e.g. "sub/a"
                // becomes root/sub/a.nh.
                if (!newPath.endsWith(".nh")) newPath = newPath + ".nh";
                Path target = rootPath.resolve(newPath);
                try {
                    // Missing folders on the target path are created first.
                    Files.createDirectories(target.getParent());
                    // REPLACE_EXISTING overwrites a file already at the target.
                    Files.move(file, target, StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    MessageUtils.errorToChat("Move failed: " + e.getMessage());
                }
            }
        ));
    }

    private void deleteEntry(Path entry) {
        // This dialog takes a callback with no input, and the deletion runs only in that callback.
        Minecraft.getInstance().setScreen(new InputDialogScreen(
            "Delete \"" + entry.getFileName() + "\"?", this,
            () -> {
                try {
                    deleteRecursive(entry);
                } catch (IOException e) {
                    MessageUtils.errorToChat("Delete failed: " + e.getMessage());
                }
            }
        ));
    }

    /**
     * Children are deleted before their folder, because a folder that still has entries cannot be
     * deleted.
     */
    private void deleteRecursive(Path path) throws IOException {
        if (Files.isDirectory(path)) {
            try (Stream<Path> s = Files.list(path)) {
                for (Path child : s.toList()) deleteRecursive(child);
            }
        }
        // deleteIfExists does not fail when the path is already gone.
        Files.deleteIfExists(path);
    }

    private void newFile() {
        Minecraft.getInstance().setScreen(new InputDialogScreen(
            "New file name:", "new.nh", this,
            name -> {
                // ".nh" is appended when missing, so "new" becomes "new.nh".
                if (!name.endsWith(".nh")) name = name + ".nh";
                Path target = currentPath.resolve(name);
                // An existing name is reported in chat rather than overwritten.
                if (Files.exists(target)) {
                    MessageUtils.errorToChat("\"" + name + "\" already exists.");
                    return;
                }
                try {
                    Files.createFile(target);
                } catch (IOException e) {
                    MessageUtils.errorToChat("Create failed: " + e.getMessage());
                }
            }
        ));
    }

    private void newFolder() {
        Minecraft.getInstance().setScreen(new InputDialogScreen(
            "New folder name:", "folder", this,
            name -> {
                // Folder names get no extension, and createDirectories also creates any missing
                // intermediate folders.
                Path target = currentPath.resolve(name);
                if (Files.exists(target)) {
                    MessageUtils.errorToChat("\"" + name + "\" already exists.");
                    return;
                }
                try {
                    Files.createDirectories(target);
                } catch (IOException e) {
                    MessageUtils.errorToChat("Create failed: " + e.getMessage());
                }
            }
        ));
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private int maxVisibleRows() {
        // Never less than one row; e.g. height 240 gives (240 - 50 - 30 - 2) / 22 = 7.
        return Math.max(1, (height - HEADER_H - FOOTER_H - 2) / ROW_H);
    }

    // ── Screen props ──────────────────────────────────────────────────────────

    @Override
    public boolean isPauseScreen() { return false; }
}

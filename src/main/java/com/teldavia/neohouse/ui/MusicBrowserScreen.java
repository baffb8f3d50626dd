/*
 * Lists the folders, music project files and MIDI files of one directory inside a fixed root
 * folder. From that list the user can browse, create, open, import, export, rename and delete
 * entries. Navigation and init both read the directory into entries and then rebuild the widgets.
 * Selecting a row also rebuilds the widgets, so the footer buttons match the chosen entry. render
 * draws the list and a hand-made scrollbar from scrollOffset and selectedIdx, the two fields the
 * mouse handlers change. Actions that need input open a dialog or another screen and pass this
 * screen along as the one to come back to.
 */
package com.teldavia.neohouse.ui;

import com.teldavia.neohouse.CommandActions;
import com.teldavia.neohouse.compat.RenderHelper;
import com.teldavia.neohouse.compat.ScreenBase;
import com.teldavia.neohouse.config.NeoHouseConfig;
import com.teldavia.neohouse.config.UIOpacity;
import com.teldavia.neohouse.config.UITheme;
import com.teldavia.neohouse.music.MusicFunctionExporter;
import com.teldavia.neohouse.music.MusicIO;
import com.teldavia.neohouse.music.MusicProject;
import com.teldavia.neohouse.utils.MessageUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

/**
 * Browsing never goes above rootPath: navigateUp refuses to leave it, and the Back button switches
 * to leaving the screen once the root is reached.
 */
public class MusicBrowserScreen extends ScreenBase {

    // ── Layout ────────────────────────────────────────────────────────────────
    private static final int PAD      = 8;
    /**
     * The list area lies between the header and the footer, minus 2 pixels. In a 240-pixel-high
     * window that is 240 - 50 - 30 - 2 = 158 pixels, which holds 7 rows of ROW_H.
     */
    private static final int HEADER_H = 50;
    private static final int FOOTER_H = 30;
    private static final int ROW_H    = 22;
    private static final int BTN_H    = 16;
    private static final int SB_W     = 4;
    private static final int SB_PAD   = 3;

    /**
     * handleBtnClick matches on the position of each label in these arrays, so reordering or
     * adding a label means changing the matching switch as well.
     */
    private static final String[] NHM_LABELS   = {"Open", "Export", "Rename", "Delete"};
    private static final String[] MIDI_LABELS  = {"Import", "Rename", "Delete"};
    private static final String[] FOLDER_LABELS = {"Open", "Rename", "Delete"};

    /**
     * The check ignores case, so "Song.MID" and "a.midi" both count as MIDI.
     */
    private static boolean isMidi(Path p) {
        String n = p.getFileName().toString().toLowerCase();
        return n.endsWith(".mid") || n.endsWith(".midi");
    }

    // ── State ─────────────────────────────────────────────────────────────────
    private final Path rootPath;
    /**
     * May be null; goBack then closes the screen instead of returning to a parent.
     */
    private final Screen parent;
    private Path currentPath;

    /**
     * Holds the filtered, sorted contents of currentPath. selectedIdx and scrollOffset are indexes
     * into this list, and loadEntries resets both whenever the list is refilled.
     */
    private final List<Path> entries = new ArrayList<>();
    /**
     * The value -1 means nothing is selected. Any other value must stay below entries.size(),
     * which every reader checks before using it.
     */
    private int selectedIdx = -1;
    /**
     * The index of the first visible entry, kept between 0 and entries.size() - maxVisibleRows()
     * by the scroll handlers.
     */
    private int scrollOffset = 0;

    private boolean sbDragging = false;
    /**
     * The mouse Y and scrollOffset at the moment a thumb drag began. Drag offsets are measured
     * from these, not from the previous drag event, so rounding does not add up.
     */
    private int sbDragStartY, sbDragStartOffset;

    /**
     * Together with lastClickPath, this detects a double click: a second click on the same path
     * within 400 ms.
     */
    private long lastClickMs = 0;
    private Path lastClickPath = null;

    // ── Constructor ───────────────────────────────────────────────────────────

    public MusicBrowserScreen(Path rootPath) {
        this(rootPath, null);
    }

    public MusicBrowserScreen(Path rootPath, Screen parent) {
        super(Component.literal("NeoHouse Music"));
        this.rootPath = rootPath;
        this.parent   = parent;
        this.currentPath = rootPath;
    }

    @Override
    public boolean isPauseScreen() { return false; }

    // ── Init ──────────────────────────────────────────────────────────────────

    @Override
    protected void init() {
        // init also runs whenever this screen is shown again through setScreen or resized. After a
        // dialog returns here, the folder is re-read, so created, renamed or deleted entries
        // appear, and the selection and scroll are reset.
        loadEntries();
        rebuildAll();
    }

    private void loadEntries() {
        entries.clear();
        try (Stream<Path> stream = Files.list(currentPath)) {
            // The comparator sorts by !isDirectory, and false orders before true, so folders come
            // first. Each group is then sorted by case-insensitive name, giving for example
            // [beats/, Zed/, a.nhm, B.mid].
            stream.filter(p -> Files.isDirectory(p) || p.getFileName().toString().endsWith(MusicIO.EXTENSION) || isMidi(p))
                  .sorted(Comparator
                      .comparing((Path p) -> !Files.isDirectory(p))
                      .thenComparing(p -> p.getFileName().toString().toLowerCase()))
                  .forEach(entries::add);
        } catch (IOException e) {
            // If the folder cannot be listed, the error goes to chat and the list stays empty
            // rather than the screen failing.
            MessageUtils.errorToChat("Could not list folder: " + e.getMessage());
        }
        scrollOffset = 0;
        selectedIdx = -1;
    }

    private void rebuildAll() {
        // Every widget is rebuilt from scratch, so the Back action and the footer buttons always
        // reflect the current folder and selection.
        clearWidgets();

        // ── X at top-right ────────────────────────────────────────────────
        addRenderableWidget(Button.builder(
                Component.literal("X").withStyle(ChatFormatting.RED),
                b -> onClose()
        ).bounds(width - PAD - 18, 5, 18, 18).build());

        // ── Nav row (Back / New Music / New Folder) ───────────────────────
        int navY   = 28;
        int backW  = 50;
        int navGap = 4;
        int musW   = 56;
        int foldW  = 58;

        // Below the root, Back moves up one folder. At the root, it leaves the screen.
        Button.OnPress backAction = !currentPath.equals(rootPath)
                ? b -> navigateUp() : b -> goBack();
        addRenderableWidget(Button.builder(Component.literal("< Back"), backAction)
                .bounds(PAD, navY, backW, BTN_H).build());

        addRenderableWidget(Button.builder(Component.literal("+ Music"), b -> newMusic())
                .bounds(PAD + backW + navGap, navY, musW, BTN_H).build());

        addRenderableWidget(Button.builder(Component.literal("+ Folder"), b -> newFolder())
                .bounds(PAD + backW + navGap + musW + navGap, navY, foldW, BTN_H).build());

        // ── Bottom action buttons (only when selected) ────────────────────
        if (selectedIdx >= 0 && selectedIdx < entries.size()) {
            Path entry = entries.get(selectedIdx);
            boolean isDir = Files.isDirectory(entry);
            String[] labels = isDir ? FOLDER_LABELS : (isMidi(entry) ? MIDI_LABELS : NHM_LABELS);

            // The buttons are centred vertically in the footer: height - 30 + (30 - 16) / 2 =
            // height - 23.
            int btnY = height - FOOTER_H + (FOOTER_H - BTN_H) / 2;
            int off  = width - PAD;
            // Buttons are placed right to left from width - PAD, each at least 46 pixels wide with
            // a 4-pixel gap. At width 320 with four 46-pixel buttons, Delete, Rename, Export and
            // Open start at 262, 212, 162 and 112.
            for (int j = labels.length - 1; j >= 0; j--) {
                String lbl = labels[j];
                int w = Math.max(46, font.width(lbl) + 10);
                off -= w + 4;
                // idx is a per-iteration copy of j, so each lambda keeps its own label position.
                int idx = j;
                addRenderableWidget(Button.builder(Component.literal(lbl),
                        b -> handleBtnClick(entry, isDir, idx)).bounds(off, btnY, w, BTN_H).build());
            }
        }
    }

    // ── Background ────────────────────────────────────────────────────────────

    @Override
    public void renderBackground(@NotNull GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Suppress vanilla dim — we draw our own background in render()
    }

    // ── Render ────────────────────────────────────────────────────────────────

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        UITheme t = NeoHouseConfig.get().uiTheme;
        UIOpacity o = NeoHouseConfig.get().uiOpacity;
        // Drawing order matters. Background, panels, list and scrollbar come first, and
        // super.render last draws the widgets on top of them.
        g.fillGradient(0, 0, width, height, t.bgTop(o.bgAlpha), t.bgBottom(o.bgAlpha));

        // Header panel
        g.fill(0, 0, width, HEADER_H, t.panel(o.panelAlpha));
        g.fill(0, HEADER_H - 1, width, HEADER_H, t.accent());

        // Logo + title
        int logoSize = 18;
        // The logo is centred in the upper part of the header: (50 - 14 - 18) / 2 = 9.
        RenderHelper.renderLogo(g, PAD, (HEADER_H - 14 - logoSize) / 2, logoSize, t.accent());
        int textX = PAD + logoSize + 4;
        g.drawString(font, "NeoHouse \u2014 Music", textX, 8, 0xFFFFFFFF);

        // Path breadcrumb
        String rel = rootPath.equals(currentPath)
                ? "/"
                : "/" + rootPath.relativize(currentPath).toString().replace('\\', '/') + "/";
        // The breadcrumb shows the path relative to the root, with forward slashes even on
        // Windows. For example, root/songs/old is shown as "/songs/old/".
        g.drawString(font, rel, textX, 20, t.muted());

        // Footer
        g.fill(0, height - FOOTER_H, width, height, t.panel(o.bgAlpha));
        g.fill(0, height - FOOTER_H, width, height - FOOTER_H + 1, t.accent());
        renderFooterInfo(g, t);

        // List
        renderList(g, mouseX, mouseY);

        // Custom scrollbar
        renderScrollbar(g, t);

        super.render(g, mouseX, mouseY, partialTick);
    }

    private void renderFooterInfo(GuiGraphics g, UITheme t) {
        int textY = height - FOOTER_H + 11;
        if (selectedIdx >= 0 && selectedIdx < entries.size()) {
            Path entry = entries.get(selectedIdx);
            boolean isDir = Files.isDirectory(entry);
            int color = isDir ? 0xFFFFCC55 : 0xFFCCCCCC;
            String prefix = isDir ? "\u25b6  " : "   ";
            g.drawString(font, prefix + entry.getFileName(), PAD, textY, color, false);
        } else {
            // With no selection, the footer shows a hint instead of the entry name.
            g.drawString(font, "Double-click a project to open the editor", PAD, textY, t.divider(), false);
        }
    }

    private void renderScrollbar(GuiGraphics g, UITheme t) {
        int total   = entries.size();
        int maxRows = maxVisibleRows();
        // When every entry fits, no scrollbar is drawn. The click handler also skips the scrollbar
        // in that case, so it is not clickable.
        if (total <= maxRows) return;

        int trackX = width - SB_W - SB_PAD;
        int trackY = HEADER_H;
        int trackH = height - HEADER_H - FOOTER_H - 2;

        g.fill(trackX, trackY, trackX + SB_W, trackY + trackH, 0x22FFFFFF);

        int maxOff = total - maxRows;
        // The thumb height is the visible share of the track, at least 16 pixels. With 20 entries,
        // 7 rows and a 158-pixel track, thumbH = max(16, 158 * 7 / 20) = 55, maxOff = 13, and at
        // offset 5 thumbY = 50 + 103 * 5 / 13 = 89. onMouseClicked and onMouseDragged repeat this
        // arithmetic and must stay in step with it.
        int thumbH = Math.max(16, trackH * maxRows / total);
        int thumbY = trackY + (maxOff > 0 ? (trackH - thumbH) * scrollOffset / maxOff : 0);
        int thumbColor = sbDragging ? 0xCCDDDDDD : (0x77000000 | (t.muted() & 0x00FFFFFF));
        g.fill(trackX, thumbY, trackX + SB_W, thumbY + thumbH, thumbColor);
    }

    private void renderList(GuiGraphics g, int mouseX, int mouseY) {
        int listBottom = height - FOOTER_H - 2;
        int maxRows    = maxVisibleRows();
        int start = scrollOffset;
        int end   = Math.min(start + maxRows, entries.size());

        for (int i = start; i < end; i++) {
            int rowY = HEADER_H + (i - start) * ROW_H;
            // The loop stops early if a row would cross into the footer margin.
            if (rowY + ROW_H > listBottom) break;

            Path entry = entries.get(i);
            boolean isDir = Files.isDirectory(entry);
            // Hover stops short of the scrollbar column, so pointing at the scrollbar does not
            // highlight a row.
            boolean hover = mouseY >= rowY && mouseY < rowY + ROW_H
                    && mouseX < width - SB_W - SB_PAD - 1;
            boolean sel   = i == selectedIdx;

            UITheme t = NeoHouseConfig.get().uiTheme;
            // The colour priority is selection first, then hover, then a faint stripe. The stripe
            // uses the absolute index i, so it stays with the same entries while scrolling.
            int bg = sel ? t.accentTint(68) : (hover ? 0x22FFFFFF : (i % 2 == 0 ? 0x0BFFFFFF : 0));
            g.fill(0, rowY, width - SB_W - SB_PAD - 1, rowY + ROW_H, bg);
            g.fill(0, rowY + ROW_H - 1, width - SB_W - SB_PAD - 1, rowY + ROW_H, t.accentTint(24));

            int textY = rowY + 7;
            int nameX = PAD + 4;

            if (isDir) {
                g.drawString(font, "\u25b6", nameX, textY, sel ? 0xFFFFBB44 : 0xFFAA7722, false);
                nameX += font.width("\u25b6 ");
                g.drawString(font, entry.getFileName().toString(), nameX, textY, sel ? 0xFFFFDD66 : 0xFFFFCC55, false);
            } else {
                // Files are indented by the width of two spaces, so their names roughly line up
                // with folder names after the arrow.
                nameX += font.width("  ");
                String name = entry.getFileName().toString();
                int dot = name.lastIndexOf('.');
                // The extension is drawn in its own colour. Requiring dot > 0 means a name such as
                // ".nhm", whose only dot comes first, is drawn whole in the name colour.
                if (dot > 0) {
                    String base = name.substring(0, dot);
                    String ext  = name.substring(dot);
                    g.drawString(font, base, nameX, textY, sel ? 0xFFEEEEEE : 0xFFCCCCCC, false);
                    nameX += font.width(base);
                    g.drawString(font, ext, nameX, textY, sel ? t.muted() : t.accent(), false);
                } else {
                    g.drawString(font, name, nameX, textY, sel ? 0xFFEEEEEE : 0xFFCCCCCC, false);
                }
            }
        }
    }

    // ── Input ─────────────────────────────────────────────────────────────────

    @Override
    protected boolean onMouseClicked(double mx, double my, int button) {
        // The scrollbar is checked before the widgets and the list, with a 2-pixel margin on each
        // side. A click there is consumed even between thumb and track ends.
        if (button == 0) {
            int total   = entries.size();
            int maxRows = maxVisibleRows();
            if (total > maxRows) {
                int trackX = width - SB_W - SB_PAD;
                int trackY = HEADER_H;
                int trackH = height - HEADER_H - FOOTER_H - 2;
                if (mx >= trackX - 2 && mx <= trackX + SB_W + 2) {
                    int maxOff = total - maxRows;
                    int thumbH = Math.max(16, trackH * maxRows / total);
                    int thumbY = trackY + (maxOff > 0 ? (trackH - thumbH) * scrollOffset / maxOff : 0);
                    if (my >= thumbY && my < thumbY + thumbH) {
                        sbDragging = true;
                        sbDragStartY = (int) my;
                        sbDragStartOffset = scrollOffset;
                    } else if (my >= trackY && my < trackY + trackH) {
                        // Clicking the track jumps so the thumb centres on the pointer. With a
                        // 158-pixel track, a 55-pixel thumb, maxOff 13 and my = 150, the result is
                        // (150 - 50 - 27.5) * 13 / 103 ≈ 9. It is then clamped to 0..maxOff.
                        int newOff = (int) ((my - trackY - thumbH / 2.0) * maxOff / (trackH - thumbH));
                        scrollOffset = Math.max(0, Math.min(maxOff, newOff));
                    }
                    return true;
                }
            }
        }

        // Buttons get the click before the list rows, so footer buttons and nav buttons are not
        // treated as row clicks.
        if (superMouseClicked(mx, my, button)) return true;

        if (my >= HEADER_H && my < height - FOOTER_H) {
            int maxRows = maxVisibleRows();
            int end = Math.min(scrollOffset + maxRows, entries.size());
            for (int i = scrollOffset; i < end; i++) {
                int rowY = HEADER_H + (i - scrollOffset) * ROW_H;
                // Only the row whose vertical band holds the pointer is handled. Rows are
                // full-width here, unlike the hover test.
                if (my < rowY || my >= rowY + ROW_H) continue;
                Path entry = entries.get(i);
                boolean isDir = Files.isDirectory(entry);
                long now = System.currentTimeMillis();
                // The first click of a double click has already toggled the selection. The second
                // click runs the entry's main action: enter a folder, import a MIDI file, or open
                // a project in the editor.
                boolean dbl = entry.equals(lastClickPath) && (now - lastClickMs) < 400;
                lastClickMs = now;
                lastClickPath = entry;
                if (dbl) {
                    if (isDir) navigateInto(entry);
                    else if (isMidi(entry)) importMidi(entry);
                    else openEditor(entry);
                } else {
                    // Clicking the selected row again deselects it.
                    selectedIdx = (selectedIdx == i) ? -1 : i;
                    rebuildAll();
                }
                return true;
            }
            // A click inside the list area that hits no row clears the selection but still returns
            // false.
            if (selectedIdx != -1) {
                selectedIdx = -1;
                rebuildAll();
            }
        }
        return false;
    }

    @Override
    protected boolean onMouseDragged(double mx, double my, int button, double dx, double dy) {
        if (sbDragging && button == 0) {
            int total   = entries.size();
            int maxRows = maxVisibleRows();
            if (total > maxRows) {
                int trackH = height - HEADER_H - FOOTER_H - 2;
                int thumbH = Math.max(16, trackH * maxRows / total);
                int maxOff = total - maxRows;
                int slideH = trackH - thumbH;
                if (slideH > 0) {
                    // The pointer's movement since the drag began is converted to rows in
                    // proportion to the scrollable range. With maxOff 13 and a 103-pixel slide, a
                    // 20-pixel drag adds 20 * 13 / 103 = 2 rows to the starting offset.
                    int delta = (int) (my - sbDragStartY);
                    scrollOffset = Math.max(0, Math.min(maxOff, sbDragStartOffset + delta * maxOff / slideH));
                }
            }
            return true;
        }
        return superMouseDragged(mx, my, button, dx, dy);
    }

    @Override
    protected boolean onMouseReleased(double mx, double my, int button) {
        // Releasing ends a scrollbar drag and consumes the event. Other releases go to the base
        // handling.
        if (sbDragging && button == 0) { sbDragging = false; return true; }
        return superMouseReleased(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int maxOffset = Math.max(0, entries.size() - maxVisibleRows());
        // Each wheel event moves one row, whatever its magnitude, and is always reported as
        // handled.
        if (scrollY > 0 && scrollOffset > 0)          scrollOffset--;
        else if (scrollY < 0 && scrollOffset < maxOffset) scrollOffset++;
        return true;
    }

    // ── Actions ───────────────────────────────────────────────────────────────

    private void handleBtnClick(Path entry, boolean isDir, int idx) {
        // idx is the position in FOLDER_LABELS, MIDI_LABELS or NHM_LABELS, chosen by the same
        // isDir and isMidi tests that rebuildAll used.
        if (isDir) {
            switch (idx) {
                case 0 -> navigateInto(entry);
                case 1 -> renameEntry(entry);
                case 2 -> deleteEntry(entry);
            }
        } else if (isMidi(entry)) {
            switch (idx) {
                case 0 -> importMidi(entry);
                case 1 -> renameEntry(entry);
                case 2 -> deleteEntry(entry);
            }
        } else {
            switch (idx) {
                case 0 -> openEditor(entry);
                case 1 -> exportFile(entry);
                case 2 -> renameEntry(entry);
                case 3 -> deleteEntry(entry);
            }
        }
    }

    private void goBack() {
        if (parent != null) minecraft.setScreen(parent);
        else onClose();
    }

    private void navigateUp() {
        if (!currentPath.equals(rootPath)) {
            // getParent is not null here, because currentPath differs from rootPath and was
            // reached by descending from it.
            currentPath = currentPath.getParent();
            loadEntries();
            rebuildAll();
        }
    }

    private void navigateInto(Path dir) {
        currentPath = dir;
        loadEntries();
        rebuildAll();
    }

    private void openEditor(Path file) {
        Minecraft.getInstance().setScreen(new MusicEditorScreen(file, this));
    }

    private void exportFile(Path file) {
        MusicProject project;
        try {
            // The project is loaded only to suggest a function name from project.name. A load
            // failure stops the export before any dialog opens.
            project = MusicIO.load(file);
        } catch (IOException e) {
            MessageUtils.errorToChat("Export failed: " + e.getMessage());
            return;
        }
        String suggested = MusicFunctionExporter.sanitizeFunctionName(project.name);
        Minecraft.getInstance().setScreen(new InputDialogScreen(
                "Export as function — file name:", suggested, this, rawName -> {
                    // The typed name is sanitised again, because the user may have replaced the
                    // suggestion. The script goes to the scripts directory with a ".nh" extension,
                    // and an existing file is only overwritten after a second confirmation dialog.
                    String fnName = MusicFunctionExporter.sanitizeFunctionName(rawName);
                    Path target = CommandActions.getScriptsDir().resolve(fnName + ".nh");
                    if (Files.exists(target)) {
                        Minecraft.getInstance().setScreen(new InputDialogScreen(
                                "\"" + fnName + ".nh\" already exists. Overwrite?", this,
                                () -> writeExport(project, fnName, target)));
                    } else {
                        writeExport(project, fnName, target);
                    }
                }));
    }

    private void writeExport(MusicProject project, String fnName, Path target) {
        try {
            // The file content comes entirely from toScript. A write failure is reported in chat.
            Files.writeString(target, MusicFunctionExporter.toScript(project, fnName));
            MessageUtils.debugToChat("Exported to neohouse-scripts/" + fnName
                    + ".nh — open the File Browser to run it.");
        } catch (IOException ex) {
            MessageUtils.errorToChat("Export failed: " + ex.getMessage());
        }
    }

    private void renameEntry(Path entry) {
        String current = entry.getFileName().toString();
        Minecraft.getInstance().setScreen(new InputDialogScreen(
                "Rename \"" + current + "\" to:", current, this, newName -> {
                    // An empty or unchanged name does nothing. Otherwise the entry is moved within
                    // its own folder.
                    if (!newName.isEmpty() && !newName.equals(current)) {
                        // Files.move without options fails if the target name already exists, and
                        // that failure is reported in chat.
                        try { Files.move(entry, entry.getParent().resolve(newName)); }
                        catch (IOException e) { MessageUtils.errorToChat("Rename failed: " + e.getMessage()); }
                    }
                }));
    }

    private void deleteEntry(Path entry) {
        Minecraft.getInstance().setScreen(new InputDialogScreen(
                "Delete \"" + entry.getFileName() + "\"?", this, () -> {
                    try { deleteRecursive(entry); }
                    catch (IOException e) { MessageUtils.errorToChat("Delete failed: " + e.getMessage()); }
                }));
    }

    private void deleteRecursive(Path path) throws IOException {
        if (Files.isDirectory(path)) {
            try (Stream<Path> s = Files.list(path)) {
                // Children are collected with toList before recursing and are deleted first,
                // because a directory must be empty before it can be deleted.
                for (Path child : s.toList()) deleteRecursive(child);
            }
        }
        // deleteIfExists does not fail if the path is already gone.
        Files.deleteIfExists(path);
    }

    private void newMusic() {
        Minecraft.getInstance().setScreen(new InputDialogScreen(
                "New music name:", "new.nhm", this, name -> {
                    // The extension is added when missing, so typing "song" creates "song.nhm".
                    // The project's own name is the file name without the extension.
                    if (!name.endsWith(MusicIO.EXTENSION)) name = name + MusicIO.EXTENSION;
                    Path target = currentPath.resolve(name);
                    // Existing files are never replaced; the name clash is reported in chat
                    // instead.
                    if (Files.exists(target)) {
                        MessageUtils.errorToChat("\"" + name + "\" already exists.");
                        return;
                    }
                    try {
                        MusicProject p = MusicProject.fresh(MusicIO.stripExtension(name));
                        MusicIO.save(target, p);
                    } catch (IOException e) {
                        MessageUtils.errorToChat("Create failed: " + e.getMessage());
                    }
                }));
    }

    private void importMidi(Path midi) {
        // The MIDI import screen gets the current folder, presumably as where its output goes, and
        // returns to this screen.
        Minecraft.getInstance().setScreen(new MidiImportScreen(this, midi, currentPath));
    }

    private void newFolder() {
        Minecraft.getInstance().setScreen(new InputDialogScreen(
                "New folder name:", "folder", this, name -> {
                    Path target = currentPath.resolve(name);
                    if (Files.exists(target)) {
                        MessageUtils.errorToChat("\"" + name + "\" already exists.");
                        return;
                    }
                    // createDirectories also creates any intermediate folders when the name
                    // contains separators.
                    try { Files.createDirectories(target); }
                    catch (IOException e) { MessageUtils.errorToChat("Create failed: " + e.getMessage()); }
                }));
    }

    private int maxVisibleRows() {
        // The result never falls below 1. In a 240-pixel window it is (240 - 50 - 30 - 2) / 22 =
        // 7.
        return Math.max(1, (height - HEADER_H - FOOTER_H - 2) / ROW_H);
    }
}

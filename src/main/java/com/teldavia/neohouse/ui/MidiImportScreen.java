/*
 * Asks for the name under which an imported MIDI file is saved, prefilled from the file's own
 * name. On Import or Enter, doImport checks the name and builds the target path in targetDir. If a
 * file already exists there, it hands off to a confirm-mode InputDialogScreen; otherwise it calls
 * write, which converts the MIDI to a MusicProject, saves it and opens the editor on it. Errors go
 * to chat and leave the current screen open.
 */
package com.teldavia.neohouse.ui;

import com.teldavia.neohouse.compat.RenderHelper;
import com.teldavia.neohouse.compat.ScreenBase;
import com.teldavia.neohouse.config.NeoHouseConfig;
import com.teldavia.neohouse.config.UIOpacity;
import com.teldavia.neohouse.config.UITheme;
import com.teldavia.neohouse.music.MidiImporter;
import com.teldavia.neohouse.music.MusicIO;
import com.teldavia.neohouse.music.MusicProject;
import com.teldavia.neohouse.utils.MessageUtils;

import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;
import org.lwjgl.glfw.GLFW;

/** Modal name-the-track dialog shown when importing a MIDI file. */
public class MidiImportScreen extends ScreenBase {

    /**
     * Layout constants; the dialog keeps the fixed width W whatever the screen width.
     */
    private static final int PAD = 10;
    private static final int W = 300;
    private static final int TITLE_H = 18;
    private static final int LINE_H = 10;
    private static final int INPUT_H = 18;
    private static final int BTN_H = 20;

    private final Screen parent;
    private final Path midiFile;
    private final Path targetDir;

    private EditBox nameBox;

    /**
     * Set in init and read by render so the frame matches the widget positions.
     */
    private int dialogX;
    private int dialogY;
    private int dialogH;

    public MidiImportScreen(Screen parent, Path midiFile, Path targetDir) {
        super(Component.literal("Import MIDI"));
        this.parent = parent;
        this.midiFile = midiFile;
        this.targetDir = targetDir;
    }

    @Override
    protected void init() {
        // 18 + 10 + 20 + 10 + 18 + 10 + 20 + 10 = 116 pixels: title bar, two text lines, field and
        // buttons, with PAD between them.
        dialogH = TITLE_H + PAD + LINE_H * 2 + PAD + INPUT_H + PAD + BTN_H + PAD;
        dialogX = (this.width - W) / 2;
        dialogY = (this.height - dialogH) / 2;
        // Top of the name field, just below the two text lines that render draws.
        int y = dialogY + TITLE_H + PAD + LINE_H * 2 + PAD;

        nameBox = new EditBox(font, dialogX + PAD, y, W - PAD * 2, INPUT_H, Component.literal("Name"));
        nameBox.setMaxLength(128);
        // Prefilled with the MIDI file name passed through stripExtension.
        nameBox.setValue(MusicIO.stripExtension(midiFile.getFileName().toString()));
        addRenderableWidget(nameBox);
        setInitialFocus(nameBox);

        int btnY = y + INPUT_H + PAD;
        // (300 - 30) / 2 = 135 pixels per button, leaving PAD at the left, middle and right.
        int btnW = (W - PAD * 3) / 2;
        addRenderableWidget(Button.builder(
                Component.literal("\u2713 Import").withStyle(ChatFormatting.GREEN),
                b -> doImport())
                .bounds(dialogX + PAD, btnY, btnW, BTN_H).build());
        addRenderableWidget(Button.builder(
                Component.literal("\u2717 Cancel").withStyle(ChatFormatting.RED),
                b -> cancel())
                .bounds(dialogX + PAD * 2 + btnW, btnY, btnW, BTN_H).build());
    }

    @SuppressWarnings("deprecation")
    @Override
    public void renderBackground(@NotNull GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The parent is drawn with the mouse at -1, -1 so it shows no hover under the dialog.
        if (parent != null)
            parent.render(g, -1, -1, partialTick);

        UITheme t = NeoHouseConfig.get().uiTheme;
        UIOpacity o = NeoHouseConfig.get().uiOpacity;
        g.fill(0, 0, this.width, this.height, o.dimAlpha << 24);
        g.fill(dialogX, dialogY, dialogX + W, dialogY + dialogH, t.dialog(o.panelAlpha));
        RenderHelper.renderOutline(g, dialogX, dialogY, W, dialogH, t.accent());

        g.fill(dialogX, dialogY, dialogX + W, dialogY + TITLE_H, t.panel(0xFF));
        g.fill(dialogX, dialogY + TITLE_H - 1, dialogX + W, dialogY + TITLE_H, t.accent());
        g.drawCenteredString(font, "Import MIDI \u2192 Music", dialogX + W / 2, dialogY + 5, t.muted());

        // Both lines fit the LINE_H * 2 band reserved in init.
        int ty = dialogY + TITLE_H + PAD;
        g.drawString(font, "Importing: " + midiFile.getFileName(), dialogX + PAD, ty, t.muted(), false);
        g.drawString(font, "Save as (.nhm):", dialogX + PAD, ty + LINE_H, 0xFFCCCCCC, false);

        super.render(g, mouseX, mouseY, partialTick);
    }

    @Override
    protected boolean onKeyPressed(int key, int scan, int mods) {
        // Escape and Enter are caught here before the name field can use them.
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            cancel();
            return true;
        }
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
            doImport();
            return true;
        }
        return superKeyPressed(key, scan, mods);
    }

    private void doImport() {
        // Empty or whitespace-only names stop here with a chat error, and the dialog stays open.
        String raw = nameBox.getValue().trim();
        if (raw.isEmpty()) {
            MessageUtils.errorToChat("Enter a name for the music file.");
            return;
        }
        // The typed name goes through stripExtension before MusicIO.EXTENSION is appended; base is
        // what both the overwrite prompt and the importer receive.
        String base = MusicIO.stripExtension(raw);
        Path target;
        try {
            // resolve throws InvalidPathException for names the file system rejects; that is
            // reported and the dialog stays open.
            target = targetDir.resolve(base + MusicIO.EXTENSION);
        } catch (InvalidPathException e) {
            MessageUtils.errorToChat("MIDI import failed: " + e.getMessage());
            return;
        }
        if (Files.exists(target)) {
            // The confirm dialog gets parent, not this screen, so Cancel goes back past the import
            // dialog. If write succeeds the editor is open, so the dialog's fallback to parent
            // does not fire; if write fails it leaves the screen unchanged and the dialog returns
            // to parent.
            Minecraft.getInstance().setScreen(new InputDialogScreen(
                    "\"" + base + ".nhm\" already exists. Overwrite?", parent,
                    () -> write(base, target)));
        } else {
            write(base, target);
        }
    }

    private void write(String base, Path target) {
        try {
            // Import and save both run on the calling thread before the editor opens.
            MusicProject project = MidiImporter.importMidi(midiFile, base);
            MusicIO.save(target, project);
            MessageUtils.debugToChat("Imported " + project.totalNotes() + " notes across "
                    + project.tracks.size() + " tracks into " + target.getFileName());
            // The editor receives parent rather than this dialog as its parent.
            Minecraft.getInstance().setScreen(new MusicEditorScreen(target, parent));
        } catch (Exception e) {
            // Any failure from import or save ends here; a null message falls back to the
            // exception's toString. No screen change happens, so on the direct path the dialog
            // stays open for another try.
            MessageUtils.errorToChat("MIDI import failed: "
                    + (e.getMessage() != null ? e.getMessage() : e.toString()));
        }
    }

    private void cancel() {
        Minecraft.getInstance().setScreen(parent);
    }

    /**
     * Returning false keeps a singleplayer game running while the dialog is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}

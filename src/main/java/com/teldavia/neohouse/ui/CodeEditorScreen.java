package com.teldavia.neohouse.ui;

import com.teldavia.neohouse.compat.RenderHelper;
import com.teldavia.neohouse.compat.ScreenBase;
import com.teldavia.neohouse.compiler.CompilerSession;
import com.teldavia.neohouse.compiler.ScriptRunner;
import com.teldavia.neohouse.compiler.diagnostics.CompileWarning;
import com.teldavia.neohouse.compiler.lexer.Token;
import com.teldavia.neohouse.config.NeoHouseConfig;
import com.teldavia.neohouse.exceptions.CompilingException;
import com.teldavia.neohouse.utils.MessageUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;
import org.lwjgl.glfw.GLFW;

/**
 * Full-screen code editor. Save / run / close buttons are embedded in the header strip.
 */
public class CodeEditorScreen extends ScreenBase {

    private static final CompilerSession CHECKER = new CompilerSession();

    /**
     * Height of the header strip in pixels; the editor starts two pixels below it and the accent
     * line is drawn at this row.
     */
    private static final int HEADER_H = 28;

    private final Path   filePath;
    private final Screen parent;

    private SyntaxEditorWidget editor;
    private Button             saveBtn;
    private String             savedContent      = null;
    // Content to restore after a "Discard?" dialog is cancelled (back-button nav).
    private String             pendingContent    = null;
    // Debounce: re-check errors 200ms after the user stops typing
    private long              lastChangeMs  = 0;
    private boolean           checkPending  = false;
    private static final long CHECK_DELAY_MS = 200;

    public CodeEditorScreen(Path filePath, Screen parent) {
        super(Component.literal("Edit: " + filePath.getFileName()));
        this.filePath = filePath;
        this.parent   = parent;
    }

    @Override
    protected void init() {
        // Back/rebuild: stash current content so it can be restored after a "Discard?" dialog
        if (editor != null && pendingContent == null) pendingContent = editor.getValue();
        int rx = width - 6;
        int bh = 18;
        int by = (HEADER_H - bh) / 2;

        // Header buttons — right side: Close | Save & Run | Save
        // Back button — always present on the left
        saveBtn = addRenderableWidget(
                Button.builder(Component.literal("Save"), btn -> save())
                      .bounds(rx - (46 + 4 + 76 + 4 + 56), by, 46, bh).build());
        addRenderableWidget(Button.builder(Component.literal("Save & Run"), btn -> saveAndRun())
                .bounds(rx - (76 + 4 + 56), by, 76, bh).build());
        addRenderableWidget(Button.builder(Component.literal("Close"), btn -> onClose())
                .bounds(rx - 56, by, 56, bh).build());
        addRenderableWidget(Button.builder(Component.literal("< Back"), btn -> goBack())
                .bounds(6, by, 46, bh).build());

        // Editor fills everything below header
        editor = new SyntaxEditorWidget(4, HEADER_H + 2, width - 8, height - HEADER_H - 5);
        editor.setOnChange(() -> { scheduleCheck(); updateSaveBtn(); });
        // Restore pending content if the user is returning from a "Discard?" dialog
        String content;
        if (pendingContent != null) {
            content = pendingContent;
            pendingContent = null;
        } else {
            try {
                content = Files.readString(filePath, StandardCharsets.UTF_8);
            } catch (IOException e) {
                // A read failure opens an empty buffer; save() writes only an edited buffer, so the
                // file is kept unless the user edits and saves.
                content = "";
                MessageUtils.errorToChat("Could not load file: " + e.getMessage());
            }
        }
        editor.setValue(content);
        // The baseline is set only on the first init, so unsaved edits stay marked dirty after a
        // rebuild.
        if (savedContent == null) savedContent = editor.getValue();
        addRenderableWidget(editor);
        setInitialFocus(editor);
        scheduleCheck();
        updateSaveBtn();
    }

    // -----------------------------------------------------------------------
    // Dirty tracking & save-button state
    // -----------------------------------------------------------------------

    private boolean isDirty() {
        return editor != null && !editor.getValue().equals(savedContent);
    }

    private void updateSaveBtn() {
        if (saveBtn != null) saveBtn.active = isDirty();
    }

    private void scheduleCheck() {
        lastChangeMs = System.currentTimeMillis();
        checkPending = true;
    }

    @Override
    public void tick() {
        super.tick();
        // Fires only after CHECK_DELAY_MS of no edits, since every change resets lastChangeMs; a
        // burst of typing gives one compile, not one per key.
        if (checkPending && System.currentTimeMillis() - lastChangeMs >= CHECK_DELAY_MS) {
            checkPending = false;
            checkErrors();
        }
    }

    /**
     * Runs the compiler on the current editor content, collecting up to 8 errors by
     * blanking each reported error token with spaces and compiling again. Stops when the
     * compile succeeds or an error token cannot be located. All collected errors are passed
     * to setErrors(); with no errors, warnings are shown (or the markers cleared).
     */
    private void checkErrors() {
        List<CompilingException> collected = new ArrayList<>();
        String src = editor.getValue();
        // At most 8 compile rounds, so at most 8 errors are listed and a file that keeps failing
        // cannot loop forever.
        for (int attempt = 0; attempt < 8; attempt++) {
            try {
                CHECKER.compile(src, filePath.getParent());
                break;
            } catch (CompilingException e) {
                collected.add(e);
                if (e.errorToken != null) {
                    int start = tokenOffset(src, e.errorToken);
                    // Blanking is skipped when the token would run past the end of the source, and
                    // the loop stops there.
                    if (start >= 0 && start + e.errorToken.text.length() <= src.length()) {
                        // Spaces keep every later offset, line and column unchanged, so errors
                        // found in later rounds still point at the original text.
                        String ws = " ".repeat(e.errorToken.text.length()); // blank to spaces
                        src = src.substring(0, start) + ws + src.substring(start + e.errorToken.text.length());
                        continue;
                    }
                }
                break;
            } catch (Exception e) {
                editor.setError(-1, -1, 0, "Internal error: " + e);
                return;
            }
        }
        if (collected.isEmpty()) {
            showWarningsOrClear();
            return;
        }
        // One or more parse/compile errors found across all rounds
        List<int[]>    spans = new ArrayList<>();
        List<String>   msgs  = new ArrayList<>();
        for (CompilingException e : collected) {
            msgs.add(e.getMessage());
            if (e.errorToken != null) {
                int line0     = e.errorToken.line - 1;
                // The column is the token's first column (1-based), so the start is column minus
                // one, clamped at 0. Example: column 9 and text "foo" gives start column 8.
                int colStart0 = Math.max(0, e.errorToken.column - 1);
                spans.add(new int[]{line0, colStart0, e.errorToken.text.length()});
            } else {
                // A span of {-1, -1, 0} means the message has no position in the text.
                spans.add(new int[]{-1, -1, 0});
            }
        }
        // Spans and msgs stay index-aligned, one entry per collected error; the first message is
        // passed separately.
        editor.setErrors(spans, msgs, collected.getFirst().getMessage());
    }

    /** After a clean compile, surfaces any collected warnings; clears if none. */
    private void showWarningsOrClear() {
        List<CompileWarning> warnings = CHECKER.getLastWarnings();
        if (warnings.isEmpty()) { editor.clearError(); return; }
        List<int[]>  spans = new ArrayList<>();
        List<String> msgs  = new ArrayList<>();
        for (var w : warnings) {
            msgs.add(w.message());
            if (w.token() != null) {
                int line0     = w.token().line - 1;
                int colStart0 = Math.max(0, w.token().column - 1);
                spans.add(new int[]{line0, colStart0, w.token().text.length()});
            } else {
                spans.add(new int[]{-1, -1, 0});
            }
        }
        editor.setWarnings(spans, msgs, warnings.getFirst().message());
    }

    /** Returns the character offset of the token's start in source, or -1. */
    private static int tokenOffset(String source, Token t) {
        // The -1 limit keeps trailing empty lines, so a token on a final blank line still resolves
        // to its line.
        String[] lines = source.split("\n", -1);
        int lineIdx = t.line - 1;
        if (lineIdx < 0 || lineIdx >= lines.length) return -1;
        int offset = 0;
        // The +1 adds back the "\n" that split removed. A "\r" is left in the line text and so is
        // counted as part of it.
        for (int i = 0; i < lineIdx; i++) offset += lines[i].length() + 1;
        offset += Math.max(0, t.column - 1);
        return offset;
    }

    // -----------------------------------------------------------------------
    // Actions
    // -----------------------------------------------------------------------

    private void save() {
        if (!isDirty()) return;
        try {
            Files.writeString(filePath, editor.getValue(), StandardCharsets.UTF_8);
            savedContent = editor.getValue();
            updateSaveBtn();
        } catch (IOException e) {
            MessageUtils.errorToChat("Save failed: " + e.getMessage());
        }
    }

    private void saveAndRun() {
        save();
        // save() reports a failed write to chat but does not throw, so the screen still closes and
        // the script runs from whatever is on disk.
        discard();
        try {
            ScriptRunner.INSTANCE.runScript(filePath);
            MessageUtils.debugToChat("Running: " + filePath.getFileName());
        } catch (Exception e) {
            MessageUtils.errorToChat(e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }

    private void discard() {
        Minecraft.getInstance().setScreen(parent);
    }

    private void goBack() {
        if (isDirty()) {
            // Stash current content so it is restored if the dialog is cancelled
            pendingContent = editor.getValue();
            Minecraft.getInstance().setScreen(new InputDialogScreen("Unsaved changes. Discard?",
                    this, () -> { pendingContent = null; discard(); }));
        } else {
            discard();
        }
    }

    private void closeToGame() {
        Minecraft.getInstance().setScreen(null);
    }

    @Override
    protected boolean onKeyPressed(int key, int scan, int mods) {
        // Escape closes the find bar first, then the suggestion list,
        // and only then reaches the normal close handling.
        if (key == GLFW.GLFW_KEY_ESCAPE && editor != null && editor.isFindOpen()) { editor.closeFindBar(); return true; }
        if (key == GLFW.GLFW_KEY_ESCAPE && editor != null && editor.hasSuggestions()) { editor.dismissSuggestions(); return true; }
        if ((mods & GLFW.GLFW_MOD_CONTROL) != 0 && key == GLFW.GLFW_KEY_S) { save(); return true; }
        return superKeyPressed(key, scan, mods);
    }
    @Override
    public void onClose() {
        // Only a dirty buffer asks for confirmation. Passing this as the parent lets a cancelled
        // dialog return here, where init restores pendingContent.
        if (isDirty()) {
            // Stash current content so it is restored if the dialog is cancelled
            pendingContent = editor.getValue();
            Minecraft.getInstance().setScreen(new InputDialogScreen("Unsaved changes. Discard?",
                    this, () -> { pendingContent = null; closeToGame(); }));
        } else {
            closeToGame();
        }
    }

    // -----------------------------------------------------------------------
    // Render
    // -----------------------------------------------------------------------

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        var t = NeoHouseConfig.get().uiTheme;
        var o = NeoHouseConfig.get().uiOpacity;

        // Background + header panel
        g.fill(0, 0, width, height,      t.bgTop(o.bgAlpha));
        g.fill(0, 0, width, HEADER_H,    t.panel(o.panelAlpha));
        g.fill(0, HEADER_H, width, HEADER_H + 1, t.accent());
        // Logo badge
        RenderHelper.renderLogo(g, 4, 7, 14, t.accent());

        // Modified indicator + filename
        boolean dirty = isDirty();
        String indicator = dirty ? "● " : "";
        int indColor     = dirty ? 0xFFFF9944 : t.accent();
        g.drawString(font, indicator, 52, 10, indColor, false);
        int nameX = 52 + (dirty ? font.width("● ") : 0);
        g.drawString(font, filePath.getFileName().toString(), nameX, 10, dirty ? 0xFFDDCCBB : 0xFFCCCCCC, false);

        super.render(g, mouseX, mouseY, partialTick);
    }

    // -----------------------------------------------------------------------
    // No background overlay
    // -----------------------------------------------------------------------

    public void renderBackground(@NotNull GuiGraphics g, int mouseX, int mouseY, float partialTick) {}

    /**
     * Returns false so the game keeps running while the editor is open.
     */
    public boolean isPauseScreen() { return false; }
}

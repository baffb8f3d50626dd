/*
 * Drives the script file browser, the code editor and the run overlay through simulated clicks,
 * keys and ticks, then checks files on disk, chat lines, commands sent to the server and text
 * drawn in a frame. Scripts live in the neohouse-scripts folder of the game directory. Rows are
 * selected by position, so each test notes the rows present before it picks one. Editor tests open
 * a file, type, save with Ctrl+S and read the file back. Runs are observed by ticking the host and
 * reading server.received.
 */
package com.teldavia.neohouse.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import com.teldavia.neohouse.HostTest;
import com.teldavia.neohouse.utils.SequenceManager;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/** The file browser, the code editor and the progress overlay of a run. */
class FilesTest extends HostTest {

    private Path scripts() throws Exception {
        // createDirectories returns the path and does nothing if the folder already exists, so
        // every test can call this.
        return Files.createDirectories(gameDir.resolve("neohouse-scripts"));
    }

    private List<String> frame() {
        // Renders a new frame on each call with the mouse at (0, 0), so the text reflects every
        // change made since the last call.
        return mc.renderFrame(0, 0).drawnText;
    }

    private boolean drawn(String part) {
        return frame().stream().anyMatch(s -> s.contains(part));
    }

    /** The overlay's "done / total steps" line. */
    private static String steps(List<String> text) {
        // orElseThrow fails the test when no drawn line ends with " steps", that is, when the
        // overlay is not drawn.
        return text.stream().filter(s -> s.endsWith(" steps")).findFirst().orElseThrow();
    }

    /** Selects the browser's row i (folders first, then files, by name). */
    private void row(int i) {
        // Rows are 22 px tall from y 50 and the click lands mid-row; row 2, for example, is
        // clicked at y 50 + 44 + 11 = 105.
        click(100, 50 + 22 * i + 11, 0);
    }

    /** Types the answer into the open input dialog over its default, then Enter. */
    private void answer(String text) {
        // The cast fails unless an input dialog with a focused EditBox is open.
        EditBox box = (EditBox) mc.screen.getFocused();
        pressKey(GLFW.GLFW_KEY_END);
        // End puts the caret after the last character, so one Backspace per character empties the
        // box before the answer is typed.
        for (int i = box.getValue().length(); i > 0; i--) pressKey(GLFW.GLFW_KEY_BACKSPACE);
        typeText(text);
        pressKey(GLFW.GLFW_KEY_ENTER);
    }

    /** Opens the script (row i of the scripts folder) in the code editor through the browser. */
    private void edit(int i) {
        // The scripts folder also holds the lib folder, sorted first, so row 1 is the single
        // script in the editor tests.
        type("/nh files");
        row(i);
        clickButton("Edit");
        assertInstanceOf(CodeEditorScreen.class, mc.screen);
    }

    /** Lets the editor's compile check run: 200 ms after the last change, on a tick. */
    private void awaitCheck() throws InterruptedException {
        // 250 ms passes the 200 ms quiet period, and the tick then lets the delayed check fire.
        Thread.sleep(250);
        tick(1);
    }

    @Test
    void browserMakesRenamesMovesAndDeletesFilesThenEditsAndRuns() throws Exception {
        Path root = scripts();
        // The script sets the global variable best to 5, so the run sends exactly one command.
        Files.writeString(root.resolve("run.nh"), "long g.best = 5;\n");
        type("/nh files");
        clickButton("+ File");
        // ".nh" is appended to the bare name, as the check on a.nh shows.
        answer("a");
        clickButton("+ Folder");
        answer("dir");
        assertTrue(Files.exists(root.resolve("a.nh")) && Files.isDirectory(root.resolve("dir")));
        // Rows: dir, lib, a.nh, run.nh.
        row(2);
        clickButton("Rename");
        answer("b.nh");
        row(2);
        clickButton("Move");
        // After the rename the file is b.nh; moving it to "dir/c" creates dir/c.nh, so neither
        // a.nh nor b.nh is left in the root.
        answer("dir/c");
        assertTrue(Files.exists(root.resolve("dir/c.nh")));
        assertFalse(Files.exists(root.resolve("a.nh")) || Files.exists(root.resolve("b.nh")));
        row(0);
        clickButton("Delete");
        // Delete asks for confirmation, and Enter accepts it; the folder is removed even though
        // c.nh is inside.
        pressKey(GLFW.GLFW_KEY_ENTER);
        assertFalse(Files.exists(root.resolve("dir")));

        // Rows: lib, run.nh.
        row(1);
        clickButton("Run");
        // Run closes the browser at once and posts the chat line, but the command goes out only on
        // the next tick.
        assertNull(mc.screen);
        assertEquals("[NEOHOUSE] Running: run.nh", lastChat());
        tick(1);
        assertEquals(List.of("command: /variable global set best 5"), server.received);
        type("/nh files");
        row(1);
        // Two clicks on the same row count as a double click, which opens the editor.
        row(1);
        assertInstanceOf(CodeEditorScreen.class, mc.screen, "a double click edits");
    }

    @Test
    void browserRefusesANameThatExists() throws Exception {
        Path root = scripts();
        Files.writeString(root.resolve("a.nh"), "// a");
        Files.writeString(root.resolve("b.nh"), "// b");
        type("/nh files");
        clickButton("+ File");
        answer("a");
        // Creating a name that is already taken is refused with a chat error.
        assertEquals("[ERROR] \"a.nh\" already exists.", lastChat());
        clickButton("+ Folder");
        answer("lib");
        assertEquals("[ERROR] \"lib\" already exists.", lastChat());
        // Rows: lib, a.nh, b.nh.
        row(2);
        clickButton("Rename");
        answer("a.nh");
        // A rename onto an existing file fails, and the reads below prove that neither file was
        // overwritten.
        assertTrue(lastChat().startsWith("[ERROR] Rename failed"), lastChat());
        assertEquals("// a", Files.readString(root.resolve("a.nh")));
        assertEquals("// b", Files.readString(root.resolve("b.nh")));
    }

    @Test
    void editorTypesUndoesRedoesReplacesSavesAndRuns() throws Exception {
        Path file = scripts().resolve("main.nh");
        Files.writeString(file, "");
        edit(1);
        // Tab takes the suggested event and placeholder names.
        typeText("event onJ");
        // Tab completes "onJ" to "onJoin", and the next Tab completes "ph.playerN" to
        // "ph.playerName".
        pressKey(GLFW.GLFW_KEY_TAB);
        typeText(" { message(ph.playerN");
        pressKey(GLFW.GLFW_KEY_TAB);
        typeText("); }");
        pressKey(GLFW.GLFW_KEY_ENTER);
        typeText("long g.hi = 5;");
        // Undo takes back only the last typed ";", so the save below has "= 5" with no semicolon.
        key(GLFW.GLFW_KEY_Z, GLFW.GLFW_MOD_CONTROL);
        key(GLFW.GLFW_KEY_S, GLFW.GLFW_MOD_CONTROL);
        assertEquals("event onJoin { message(ph.playerName); }\nlong g.hi = 5", Files.readString(file));
        // Redo brings the ";" back, as the final save shows.
        key(GLFW.GLFW_KEY_Y, GLFW.GLFW_MOD_CONTROL);
        // Replace "hi" by "yo": the find field, Tab to the replace field, Ctrl+H for all.
        key(GLFW.GLFW_KEY_R, GLFW.GLFW_MOD_CONTROL);
        typeText("hi");
        pressKey(GLFW.GLFW_KEY_TAB);
        typeText("yo");
        // Ctrl+H replaces every match of "hi" with "yo".
        key(GLFW.GLFW_KEY_H, GLFW.GLFW_MOD_CONTROL);
        // Save & Run writes the file, closes the editor and starts the run.
        clickButton("Save & Run");
        assertEquals("event onJoin { message(ph.playerName); }\nlong g.yo = 5;", Files.readString(file));
        assertNull(mc.screen);
        assertEquals("[NEOHOUSE] Running: main.nh", lastChat());
        tick(1);
        assertEquals(List.of("command: /variable global set yo 5"), server.received);
    }

    @Test
    void editorKeepsTheFindMatchesInStepWithUndo() throws Exception {
        Path file = scripts().resolve("main.nh");
        Files.writeString(file, "hi hi");
        edit(1);
        typeText("aa");
        key(GLFW.GLFW_KEY_R, GLFW.GLFW_MOD_CONTROL);
        typeText("hi");
        // Undo takes back one "a" with the find bar open; the first match moves with the text.
        key(GLFW.GLFW_KEY_Z, GLFW.GLFW_MOD_CONTROL);
        pressKey(GLFW.GLFW_KEY_TAB);
        typeText("yo");
        // Enter replaces only the current match, so the result "ayo hi" proves that the match
        // moved to offset 1 with the undo.
        pressKey(GLFW.GLFW_KEY_ENTER);
        key(GLFW.GLFW_KEY_S, GLFW.GLFW_MOD_CONTROL);
        assertEquals("ayo hi", Files.readString(file));
    }

    @Test
    void editorSuggestsNoEventAfterTheNameIsEnded() throws Exception {
        Path file = scripts().resolve("main.nh");
        Files.writeString(file, "");
        edit(1);
        typeText("event onJ ");
        pressKey(GLFW.GLFW_KEY_TAB);
        key(GLFW.GLFW_KEY_S, GLFW.GLFW_MOD_CONTROL);
        // The typed space ends the name, so Tab inserts four spaces of indent (the default tab
        // width) and no completion.
        assertEquals("event onJ     ", Files.readString(file));
    }

    @Test
    void editorThatCouldNotReadItsFileDoesNotSaveOverIt() throws Exception {
        Path file = scripts().resolve("main.nh");
        // In ISO-8859-1 "é" is the single byte 0xE9, which is malformed as UTF-8, so loading the
        // file fails.
        byte[] latin1 = "// caf\u00e9".getBytes(StandardCharsets.ISO_8859_1);
        Files.write(file, latin1);
        edit(1);
        assertTrue(lastChat().startsWith("[ERROR] Could not load file"), lastChat());
        key(GLFW.GLFW_KEY_S, GLFW.GLFW_MOD_CONTROL);
        // The bytes are unchanged: saving from an editor that failed to load writes nothing.
        assertArrayEquals(latin1, Files.readAllBytes(file));
    }

    @Test
    void editorMarksACompileErrorAndClearsIt() throws Exception {
        Files.writeString(scripts().resolve("main.nh"), "function hi() {\n    message(\"a\");\n}\n");
        edit(1);
        awaitCheck();
        assertFalse(drawn("error occurred"));
        typeText("x");
        // "xfunction" is invalid, but no error is drawn until the delayed check runs.
        assertFalse(drawn("error occurred"));
        awaitCheck();
        assertTrue(drawn("compiling at 'xfunction', at line 1"));
        // Undo restores the valid source, and the next check clears the error bar.
        key(GLFW.GLFW_KEY_Z, GLFW.GLFW_MOD_CONTROL);
        awaitCheck();
        assertFalse(drawn("error occurred"));
    }

    @Test
    void editorShowsTheErrorUnderTheCaret() throws Exception {
        // Two type errors on line 2; the first '-' is at column 15, the second at column 30.
        Files.writeString(scripts().resolve("main.nh"),
            "function hi() {\n    p.x = \"a\" - 1; p.y = \"b\" - 2.5;\n}\n");
        edit(1);
        awaitCheck();
        pressKey(GLFW.GLFW_KEY_DOWN);
        pressKey(GLFW.GLFW_KEY_END);
        for (int i = 0; i < 6; i++) pressKey(GLFW.GLFW_KEY_LEFT);
        assertTrue(drawn("right is DOUBLE"));
        // Fifteen more Lefts move the caret to 14, just before the first '-' (column 15), whose
        // right operand 1 is a LONG.
        for (int i = 0; i < 15; i++) pressKey(GLFW.GLFW_KEY_LEFT);
        assertTrue(drawn("right is LONG"));
    }

    @Test
    void editorAsksBeforeDiscardingChanges() throws Exception {
        Path file = scripts().resolve("main.nh");
        Files.writeString(file, "// kept");
        edit(1);
        typeText("x");
        clickButton("Close");
        // Close with unsaved changes opens a confirmation dialog instead of closing.
        assertInstanceOf(InputDialogScreen.class, mc.screen);
        assertTrue(drawn("Unsaved changes. Discard?"));
        // Escape cancels the dialog and returns to the same editor, whose edits are still marked
        // unsaved.
        pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertInstanceOf(CodeEditorScreen.class, mc.screen);
        assertTrue(drawn("\u25cf "), "still unsaved");
        clickButton("Close");
        // Enter confirms the discard, so the file keeps its saved text.
        pressKey(GLFW.GLFW_KEY_ENTER);
        assertNull(mc.screen);
        assertEquals("// kept", Files.readString(file));
    }

    @Test
    void overlayDrawsWhileAScriptRunsAndResetsWhenItStops() throws Exception {
        Files.writeString(scripts().resolve("two.nh"), "long g.a = 1;\nlong g.b = 2;\n");
        type("/nh run two");
        List<String> hud = frame();
        assertTrue(hud.containsAll(List.of("NeoHouse - Running...", "Press [K] to stop")), hud.toString());
        assertTrue(hud.stream().anyMatch(s -> s.endsWith(" elapsed")), hud.toString());
        String start = steps(hud);
        // Housing confirms the first variable; the run waits 30 ticks more.
        tick(1);
        // Simulates Housing's confirmation of the first variable as a chat message.
        mc.getConnection().handleSystemChat(Component.literal("Set the variable!"));
        // One tick more than the 30-tick wait, so the run has moved past the first step.
        tick(31);

        // Over an open screen (a Housing menu stays open during a run), once per frame, on top.
        type("/nh help");
        List<String> over = frame();
        // Exactly one steps line means the overlay is drawn once per frame even with a screen
        // open.
        assertEquals(1, over.stream().filter(s -> s.endsWith(" steps")).count(), over.toString());
        assertFalse(steps(over).equals(start), "steps advance: " + start);
        // The stop hint is the last string drawn, so the overlay is drawn over the screen.
        assertEquals("Press [K] to stop", over.getLast());

        key(GLFW.GLFW_KEY_K, 0);
        assertFalse(SequenceManager.isRunning());
        assertFalse(frame().contains("Press [K] to stop"));
        mc.setScreen(null);
        type("/nh run two");
        // The new run's steps line equals the first run's starting line, so the progress counter
        // was reset when the run stopped.
        assertEquals(start, steps(frame()), "a new run starts afresh");
    }
}

package com.teldavia.neohouse.music;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import com.teldavia.neohouse.HostTest;
import com.teldavia.neohouse.compiler.NHCompiler;
import com.teldavia.neohouse.ui.MidiImportScreen;
import com.teldavia.neohouse.ui.MusicBrowserScreen;
import com.teldavia.neohouse.ui.MusicEditorScreen;
import com.teldavia.neohouse.ui.SoundPickerScreen;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/** The music browser, MIDI import, the music editor and the sound picker, from /nh music on. */
class MusicJobsTest extends HostTest {

    // ---- Browser: rows of 22 px below a 50 px header ----

    private void clickRow(int i) {
        // The row middle is 50 px of header plus half a row, 11 px. Row 1 is at y=83.
        click(100, 61 + 22 * i, 0);
    }

    /** Clears the dialog's text box with Backspace, types the text and presses Enter. */
    private void answer(String text) {
        // The focused widget must be the dialog's EditBox; the cast fails otherwise. Backspace
        // clears any default text before typing.
        EditBox box = (EditBox) mc.screen.getFocused();
        while (!box.getValue().isEmpty()) pressKey(GLFW.GLFW_KEY_BACKSPACE);
        typeText(text);
        pressKey(GLFW.GLFW_KEY_ENTER);
    }

    private Path music(String name) {
        // Projects are kept under neohouse-music in the game folder.
        return gameDir.resolve("neohouse-music").resolve(name);
    }

    /** /nh music, + Music with this name, then a double click on row 0 opens the editor. */
    private void editNewProject(String name) {
        type("/nh music");
        clickButton("+ Music");
        answer(name);
        // Two clicks on the only row make the double click that opens it.
        clickRow(0);
        clickRow(0);
        assertInstanceOf(MusicEditorScreen.class, mc.screen);
    }

    // ---- Editor: 14 px ticks from x=122, 18 px semitone rows from y=40 (semitone 24 on top) ----

    private static double cx(int tick) { return 122 + tick * 14 + 7; }

    /**
     * Row 0 is semitone 24. Semitone 12 is at 40 + 12 * 18 + 9 = 265, and cx(4) is 122 + 56 + 7 =
     * 185.
     */
    private static double cy(int semitone) { return 40 + (24 - semitone) * 18 + 9; }

    /** The middle of track row i's panel button: column 0 Mut, 1 Snd, 2 Ren, 3 Del. */
    private void trackButton(int row, int column) {
        // Buttons are 28 px apart from x=17 and rows 30 px apart from y=66. Row 2, column 3 is
        // (101, 126).
        click(17 + 28 * column, 66 + 30 * row, 0);
    }

    private void drag(double x0, double y0, double x1, double y1) {
        MouseButtonInfo left = new MouseButtonInfo(0, 0);
        // The events go straight to the screen in press, drag, release order. The drag deltas are
        // measured from the press point.
        mc.screen.mouseClicked(new MouseButtonEvent(x0, y0, left), false);
        mc.screen.mouseDragged(new MouseButtonEvent(x1, y1, left), x1 - x0, y1 - y0);
        mc.screen.mouseReleased(new MouseButtonEvent(x1, y1, left));
    }

    private void ctrlS() {
        key(GLFW.GLFW_KEY_S, GLFW.GLFW_MOD_CONTROL);
        // Action 0 is GLFW_RELEASE, which lets go of Control after the shortcut.
        mc.keyboardHandler.keyPress(GLFW.GLFW_KEY_LEFT_CONTROL, 0, 0, 0);
    }

    private List<SimpleSoundInstance> played() {
        // Every played sound must be a SimpleSoundInstance, or the cast fails.
        return mc.getSoundManager().played.stream().map(s -> (SimpleSoundInstance) s).toList();
    }

    @Test
    void browserCreatesRenamesOpensExportsAndDeletes() throws Exception {
        type("/nh music");
        assertInstanceOf(MusicBrowserScreen.class, mc.screen);

        clickButton("+ Music");
        answer("song");
        // A new project starts with one track named Harp.
        assertEquals("Harp", MusicIO.load(music("song.nhm")).tracks.getFirst().name);
        clickButton("+ Folder");
        answer("album");
        // A file inside makes the folder non-empty for the later Delete.
        Files.createFile(music("album").resolve("old.nhm"));

        clickRow(1); // rows: album, song.nhm
        clickButton("Rename");
        answer("tune.nhm");
        // Rename moves the file, so the old name is gone.
        assertFalse(Files.exists(music("song.nhm")));

        clickRow(1);
        clickRow(1);
        assertInstanceOf(MusicEditorScreen.class, mc.screen);
        // A note at tick 4 on semitone 12. It is exported as pause(4), then pitch 1.0.
        click(cx(4), cy(12), 0);
        ctrlS();
        clickButton("< Back");
        assertInstanceOf(MusicBrowserScreen.class, mc.screen);

        Thread.sleep(450); // past the double-click window of the click that opened the editor
        clickRow(1);
        clickButton("Export");
        answer("my tune"); // made a function name
        String script = Files.readString(gameDir.resolve("neohouse-scripts/my_tune.nh"));
        assertTrue(script.contains("pause(4);\n    playSound(\"BLOCK_NOTE_BLOCK_HARP\", 0.7, 1.0, INVOKER);"), script);
        // The exported script must compile; compile throws otherwise.
        new NHCompiler().compile(script);
        assertTrue(lastChat().contains("Exported to neohouse-scripts/my_tune.nh"), lastChat());

        clickRow(0);
        clickButton("Delete");
        pressKey(GLFW.GLFW_KEY_ENTER);
        assertFalse(Files.exists(music("album")));
        assertInstanceOf(MusicBrowserScreen.class, mc.screen);
    }

    @Test
    void midiFileImportsIntoProjectAndOpensEditor() throws Exception {
        Sequence seq = new Sequence(Sequence.PPQ, 480);
        Track t = seq.createTrack();
        // Channel 9 is the MIDI drum channel, so the notes make two tracks. At 480 PPQ, tick 480
        // is one beat.
        int[][] notes = {{0, 60, 0}, {0, 64, 480}, {9, 36, 0}, {9, 42, 240}}; // channel, key, tick
        for (int[] n : notes) {
            t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, n[0], n[1], 100), n[2]));
            // Each note ends 120 ticks after it starts.
            t.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, n[0], n[1], 0), n[2] + 120));
        }
        // music("") is the music folder itself; MidiSystem.write needs it to exist.
        Files.createDirectories(music(""));
        MidiSystem.write(seq, 0, music("tune.mid").toFile());

        type("/nh music");
        // tune.mid is the only entry, so it is row 0.
        clickRow(0);
        clickButton("Import");
        assertInstanceOf(MidiImportScreen.class, mc.screen);
        pressKey(GLFW.GLFW_KEY_ENTER); // the default name, "tune"

        assertInstanceOf(MusicEditorScreen.class, mc.screen);
        assertTrue(lastChat().contains("Imported 4 notes across 2 tracks into tune.nhm"), lastChat());
        MusicProject p = MusicIO.load(music("tune.nhm"));
        assertEquals(List.of("Piano (ch1)", "Drums"), p.tracks.stream().map(tr -> tr.name).toList());
        assertEquals(4, p.totalNotes());
    }

    @Test
    void editorEditsNotesAndTracksPlaysSavesAndExports() throws Exception {
        editNewProject("song");
        mc.getSoundManager().played.clear();
        click(cx(2), cy(12), 0); // place: the note sounds at once
        assertEquals("block.note_block.harp", played().getLast().getSound().location().getPath());
        // Drags the note from tick 2, semitone 12 to tick 5, semitone 16, checked after the save.
        drag(cx(2), cy(12), cx(5), cy(16)); // move
        click(cx(8), cy(12), 0);
        // The note placed at tick 8 is removed at once, so only the moved harp note stays.
        click(cx(8), cy(12), 1); // right click deletes

        clickButton("+ Track");
        clickButton("+ Track");
        // After two adds there are three rows, and row 2 is removed.
        trackButton(2, 3); // Del "Track 3"
        click(60, 80, 0); // select row 1, "Track 2" (Bass)
        // The bass note at tick 0.
        click(cx(0), cy(12), 0);
        trackButton(1, 2); // Ren
        answer("Bass line");
        // Muting makes both the preview and the export leave the bass note out.
        trackButton(1, 0); // Mut

        mc.getSoundManager().played.clear();
        key(GLFW.GLFW_KEY_SPACE, 0);
        // Frames until the last tick (5) has sounded: every earlier tick has been crossed by then.
        for (long end = System.currentTimeMillis() + 3000; played().isEmpty() && System.currentTimeMillis() < end; ) {
            // Rendering frames drives the preview clock.
            mc.renderFrame(0, 0);
            Thread.sleep(10);
        }
        // Only the harp note at tick 5 sounds, at semitone 16; the muted bass note at tick 0 does not.
        assertEquals(1, played().size(), played().toString());
        assertEquals("block.note_block.harp", played().getFirst().getSound().location().getPath());
        // Semitone 16 is 4 above 12, which sounds at 1.0, so the pitch is 2^(4/12).
        assertEquals(Math.pow(2, 4 / 12.0), played().getFirst().getPitch(), 1e-4);

        ctrlS();
        assertTrue(lastChat().contains("Saved song.nhm"), lastChat());
        MusicProject p = MusicIO.load(music("song.nhm"));
        assertEquals(2, p.tracks.size());
        MusicNote moved = p.tracks.get(0).notes.getFirst();
        // One harp note, at tick 5 and semitone 16.
        assertEquals(List.of(1, 5, 16), List.of(p.tracks.get(0).notes.size(), moved.tick, moved.semitone));
        MusicTrack bass = p.tracks.get(1);
        assertEquals(List.of("Bass line", "BLOCK_NOTE_BLOCK_BASS", true, 1),
            List.of(bass.name, bass.sound, bass.muted, bass.notes.size()));

        clickButton("Export");
        pressKey(GLFW.GLFW_KEY_ENTER);
        String script = Files.readString(gameDir.resolve("neohouse-scripts/song.nh"));
        // Splitting gives one more part than there are matches.
        assertEquals(1, script.split("playSound").length - 1, script); // the muted track is left out
        // With the tick-0 bass note left out, the first pause runs from 0 to the harp note at 5.
        assertTrue(script.contains("pause(5);"), script);
    }

    @Test
    void soundPickerSearchesAndSetsTrackSound() throws Exception {
        editNewProject("song");
        trackButton(0, 1); // Snd
        assertInstanceOf(SoundPickerScreen.class, mc.screen);
        typeText("xylo");
        mc.getSoundManager().played.clear();
        // y=59 is the middle of the first list row.
        click(100, 59, 0); // the first row of the filtered list, previewed on click
        assertEquals("block.note_block.xylophone", played().getLast().getSound().location().getPath());
        // Enter takes the chosen sound and returns to the editor.
        pressKey(GLFW.GLFW_KEY_ENTER);

        assertInstanceOf(MusicEditorScreen.class, mc.screen);
        ctrlS();
        assertEquals("BLOCK_NOTE_BLOCK_XYLOPHONE", MusicIO.load(music("song.nhm")).tracks.getFirst().sound);
    }
}

package com.teldavia.neohouse.music;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import com.teldavia.neohouse.HostTest;
import com.teldavia.neohouse.compiler.NHCompiler;
import com.teldavia.neohouse.constants.Sound;
import com.teldavia.neohouse.ui.MusicEditorScreen;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/** The rules under the music jobs: MIDI conversion, the .nhm format, the exported script and the preview clock. */
class MusicRulesTest extends HostTest {

    private static MidiEvent on(int channel, int key, int velocity, long tick) throws Exception {
        return new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, channel, key, velocity), tick);
    }

    private static MusicTrack track(MusicProject p, String name) {
        // A missing track fails with its name.
        return p.tracks.stream().filter(t -> t.name.equals(name)).findFirst().orElseThrow(() -> new AssertionError(name));
    }

    private static MusicNote note(Sound sound, int tick, int semitone) {
        MusicNote n = new MusicNote(tick);
        n.semitone = semitone;
        // A null sound leaves the note on its track's sound.
        n.sound = sound == null ? null : sound.name();
        return n;
    }

    @Test
    void midiImportGroupsTracksMapsDrumsAndFoldsNotesIntoRange() throws Exception {
        Sequence seq = new Sequence(Sequence.PPQ, 480);
        Track t = seq.createTrack();
        t.add(new MidiEvent(new MetaMessage(0x51, new byte[] {0x04, (byte) 0x93, (byte) 0xE0}, 3), 0)); // 300000 us/beat
        t.add(new MidiEvent(new ShortMessage(ShortMessage.PROGRAM_CHANGE, 1, 33, 0), 0)); // channel 2: a bass
        t.add(new MidiEvent(new ShortMessage(ShortMessage.PROGRAM_CHANGE, 9, 5, 0), 0));
        // Channel 1, piano: a low C major triad over three beats and a high C on beat 3, plus a quieter double of it.
        int[] keys = {36, 40, 43, 96};
        // Ticks 0, 480, 960 and 1440 are beats 0 to 3.
        for (int i = 0; i < keys.length; i++) t.add(on(0, keys[i], 100, 480L * i));
        t.add(on(0, 96, 40, 1440));
        t.add(on(0, 50, 0, 0)); // velocity 0 is a note off
        t.add(on(1, 45, 127, 0));
        t.add(on(9, 36, 100, 0));
        t.add(on(9, 42, 100, 0)); // a hat with the kick: both stay
        t.add(on(9, 38, 100, 480));
        Path mid = gameDir.resolve("t.mid");
        MidiSystem.write(seq, 0, mid.toFile());

        MusicProject p = MidiImporter.importMidi(mid, "t");
        // Piano, bass and drums. The velocity-0 event adds no note.
        assertEquals(3, p.tracks.size());
        // 0.3 s * 20 = 6 ticks a beat, and 60 / 0.3 = 200 bpm.
        assertEquals(6, p.gridDivision); // 0.3 s per beat at 20 ticks a second
        assertEquals(200.0, p.bpm, 1e-9);

        // One octave shift (+24) for the whole track keeps the triad's intervals; the outlier alone folds down.
        MusicTrack piano = track(p, "Piano (ch1)");
        assertEquals(Sound.BLOCK_NOTE_BLOCK_HARP.name(), piano.sound);
        // 480 MIDI ticks = 6 ticks, so 0, 480, 960 and 1440 become 0, 6, 12 and 18.
        assertEquals(List.of(0, 6, 12, 18), piano.notes.stream().map(n -> n.tick).toList());
        // 6, 10 and 13 keep the 4 and 3 semitone steps of keys 36, 40 and 43.
        assertEquals(List.of(6, 10, 13, 18), piano.notes.stream().map(n -> n.semitone).toList());
        // The velocity-100 note, not its velocity-40 double.
        assertEquals(0.7, piano.notes.get(3).volume, 1e-9); // the louder of the two doubled notes stays

        MusicTrack bass = track(p, "Bass (ch2)");
        assertEquals(Sound.BLOCK_NOTE_BLOCK_BASS.name(), bass.sound);
        assertEquals(0.9, bass.notes.getFirst().volume, 1e-9);

        // Channel 10 is one drum track whatever its program; each key picks a percussion sound at neutral pitch.
        MusicTrack drums = track(p, "Drums");
        assertEquals(List.of("BLOCK_NOTE_BLOCK_BASEDRUM", "BLOCK_NOTE_BLOCK_HAT", "BLOCK_NOTE_BLOCK_SNARE"),
            drums.notes.stream().map(n -> n.sound).toList());
        // The kick and hat share tick 0. The snare at 480 lands on 6.
        assertEquals(List.of(0, 0, 6), drums.notes.stream().map(n -> n.tick).toList());
        assertTrue(drums.notes.stream().allMatch(n -> n.semitone == 12));
    }

    @Test
    void projectSurvivesSaveAndLoadAndLoadFillsGaps() throws Exception {
        // A fresh project already has its Harp track, so the added track is index 1.
        MusicProject p = MusicProject.fresh("Tune");
        p.bpm = 150;
        p.gridDivision = 8;
        MusicTrack tr = new MusicTrack("Hits", Sound.CLICK);
        tr.muted = true;
        tr.volume = 1.5;
        MusicNote n = note(Sound.BLOCK_NOTE_BLOCK_BELL, 9, 3);
        n.volume = 0.3;
        n.pitch = 1.25;
        tr.notes.add(n);
        p.tracks.add(tr);
        Path file = gameDir.resolve("a/b/tune.nhm");
        MusicIO.save(file, p); // creates the folders

        MusicProject q = MusicIO.load(file);
        assertEquals(List.of("Tune", 150.0, 8, 2), List.of(q.name, q.bpm, q.gridDivision, q.tracks.size()));
        MusicTrack t2 = q.tracks.get(1);
        assertEquals(List.of("Hits", "CLICK", true, false, 1.5), List.of(t2.name, t2.sound, t2.muted, t2.melodic, t2.volume));
        MusicNote n2 = t2.notes.getFirst();
        assertEquals(List.of(9, 3, "BLOCK_NOTE_BLOCK_BELL", 0.3, 1.25), List.of(n2.tick, n2.semitone, n2.sound, n2.volume, n2.pitch));

        // Missing, zero and null parts get their defaults; the name comes from the file.
        Files.writeString(file, "{\"name\": \" \", \"gridDivision\": 0, \"bpm\": -1, \"tracks\": [null,"
            + " {\"name\": null, \"sound\": null, \"notes\": [{\"tick\": 4}, null]}]}");
        MusicProject r = MusicIO.load(file);
        // A blank name takes the file name, "tune". Division 0 becomes 10 and bpm -1 becomes 120.
        // The null track is dropped.
        assertEquals(List.of("tune", 10, 120.0, 1), List.of(r.name, r.gridDivision, r.bpm, r.tracks.size()));
        MusicTrack t3 = r.tracks.getFirst();
        // A null name becomes "Track" and a null sound becomes harp. The null note is dropped, and
        // the missing semitone becomes 12.
        assertEquals(List.of("Track", "BLOCK_NOTE_BLOCK_HARP", 1, 12), List.of(t3.name, t3.sound, t3.notes.size(), t3.notes.getFirst().semitone));
        Files.writeString(file, "");
        // An empty file loads with no tracks, not even the fresh project's Harp.
        assertEquals(0, MusicIO.load(file).tracks.size());
        // A malformed file is a failed read: the editor says so in chat and opens a fresh project.
        Files.writeString(file, "{ not json");
        mc.setScreen(new MusicEditorScreen(file, null));
        assertTrue(lastChat().startsWith("[ERROR] Could not read music file: Malformed music file"), lastChat());
        // Saving the untouched fresh project leaves the file as it was.
        key(GLFW.GLFW_KEY_S, GLFW.GLFW_MOD_CONTROL);
        // Ctrl+S on the untouched fresh project writes nothing.
        assertEquals("{ not json", Files.readString(file));
    }

    @Test
    void exportWritesRestsAsPausesSkipsMutedTracksAndCompiles() throws Exception {
        MusicProject p = MusicProject.fresh("My song-2!");
        MusicTrack harp = p.tracks.getFirst();
        // At tick 0, semitone 24 plays at pitch 2.0. At tick 3, semitone 0 plays at 0.5. The gap
        // to 6010 is 6007 ticks, written as pause(6000) then pause(7).
        harp.notes.addAll(List.of(note(null, 0, 24), note(null, 3, 0), note(null, 6010, 12)));
        // Semitone 6 maps to 6 / 24 * 2 = 0.5. Volume 2.0 times the note's 0.7 gives 1.4.
        MusicTrack click = new MusicTrack("Click", Sound.CLICK); // not melodic: semitones map linearly onto 0..2
        click.volume = 2.0;
        click.notes.add(note(null, 0, 6));
        MusicTrack muted = new MusicTrack("Muted", Sound.BURP);
        muted.muted = true;
        // If played, this tick-1 note would split pause(3).
        muted.notes.add(note(null, 1, 12));
        p.tracks.addAll(List.of(click, muted));

        String name = MusicFunctionExporter.sanitizeFunctionName(p.name);
        // Characters other than letters, digits and '_' become '_' and trailing ones go. A leading
        // digit gets '_' in front, and a name left empty becomes "music".
        assertEquals(List.of("My_song_2", "_2nd", "music"), List.of(name,
            MusicFunctionExporter.sanitizeFunctionName("2nd"), MusicFunctionExporter.sanitizeFunctionName("?!")));
        String script = MusicFunctionExporter.toScript(p, name);
        // Skips whatever the script puts before the function line.
        List<String> body = Arrays.stream(script.split("\n")).dropWhile(l -> !l.startsWith("function")).toList();
        assertEquals(List.of(
            "function My_song_2() {",
            "    playSound(\"BLOCK_NOTE_BLOCK_HARP\", 0.7, 2.0, INVOKER);",
            "    playSound(\"CLICK\", 1.4, 0.5, INVOKER);",
            "    pause(3);",
            "    playSound(\"BLOCK_NOTE_BLOCK_HARP\", 0.7, 0.5, INVOKER);",
            "    pause(6000);",
            "    pause(7);",
            "    playSound(\"BLOCK_NOTE_BLOCK_HARP\", 0.7, 1.0, INVOKER);",
            "}"), body);
        new NHCompiler().compile(script);
    }

    @Test
    void previewPlaysEveryCrossedTickOnceThenStopsOrLoops() throws Exception {
        MusicProject p = MusicProject.fresh("p");
        // Ticks 0 to 2 on semitones 12 to 14 give pitches 1, 2^(1/12) and 2^(2/12).
        for (int tick = 0; tick < 3; tick++) p.tracks.getFirst().notes.add(note(null, tick, 12 + tick));
        MusicPlayer player = new MusicPlayer();
        player.setProject(p);
        List<?> played = mc.getSoundManager().played;
        played.clear();

        player.play(0);
        Thread.sleep(200); // one slow frame crosses all three ticks
        player.update();
        // The second update must add nothing, since each crossed tick sounds once.
        player.update();
        assertEquals(List.of(1.0f, (float) Math.pow(2, 1 / 12.0), (float) Math.pow(2, 2 / 12.0)),
            played.stream().map(s -> ((SimpleSoundInstance) s).getPitch()).toList());
        assertFalse(player.isPlaying());

        player.setLoop(true);
        player.play(0);
        Thread.sleep(200);
        player.update(); // the end restarts at tick 0
        Thread.sleep(60);
        player.update();
        assertTrue(player.isPlaying());
        assertTrue(played.size() >= 7, "the loop plays tick 0 again: " + played);
        // Indices 0 to 2 are the first run and 3 to 5 the looped run. Index 6 is tick 0 after the
        // restart.
        assertEquals(1.0f, ((SimpleSoundInstance) played.get(6)).getPitch());
    }
}

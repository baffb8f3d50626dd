package com.teldavia.neohouse.music;

import com.teldavia.neohouse.constants.Sound;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 * Converts a standard MIDI file into a music project. Each channel+program pair becomes a
 * project track mapped to the closest matching Minecraft note-block sound from its
 * instrument family; drums (channel 10) get per-pitch drum sounds.
 */
public final class MidiImporter {

    /**
     * Tempo assumed when the file has no tempo meta event: 500000 microseconds per quarter note.
     */
    private static final int DEFAULT_US_PER_QUARTER = 500000;
    /** Lowest and highest MIDI note a note block can play. */
    private static final int NB_LOW = 54;
    private static final int NB_HIGH = 78;

    private MidiImporter() {}

    private record Ev(long tick, MidiMessage msg) {}

    public static MusicProject importMidi(Path midiFile, String projectName) throws InvalidMidiDataException, IOException {
        Sequence seq = MidiSystem.getSequence(midiFile.toFile());

        // PPQ files convert ticks through beats and tempo; SMPTE files convert straight through
        // seconds.
        boolean ppq = seq.getDivisionType() == Sequence.PPQ;
        double res = seq.getResolution();
        // Ticks per second for SMPTE files (frames/s * subframes/frame).
        double tickRateSmpte = ppq ? 0 : res * seq.getDivisionType();

        // Flatten all tracks and scan in chronological order, remembering each
        // channel's current program.
        List<Ev> events = new ArrayList<>();
        for (Track track : seq.getTracks()) {
            for (int i = 0; i < track.size(); i++) {
                MidiEvent e = track.get(i);
                events.add(new Ev(e.getTick(), e.getMessage()));
            }
        }
        // List.sort is stable, so events sharing a tick keep track order, and a program change
        // earlier in the list applies before a later note on the same tick.
        events.sort((a, b) -> Long.compare(a.tick, b.tick));

        MusicProject project = new MusicProject();
        project.name = projectName;
        // The default constructor's track list is emptied so only imported tracks remain.
        project.tracks.clear();

        Map<String, MusicTrack> byKey = new LinkedHashMap<>();
        int[] programByChannel = new int[16];
        int firstTempo = DEFAULT_US_PER_QUARTER;
        boolean sawTempo = false;

        for (Ev ev : events) {
            MidiMessage m = ev.msg;
            // Only the first well-formed 3-byte tempo (type 0x51) is used; later tempo changes are
            // ignored, so grid and note timing follow the opening tempo throughout.
            if (m instanceof MetaMessage meta && meta.getType() == 0x51) {
                byte[] d = meta.getData();
                if (d.length == 3 && !sawTempo) {
                    firstTempo = ((d[0] & 0xFF) << 16) | ((d[1] & 0xFF) << 8) | (d[2] & 0xFF);
                    sawTempo = true;
                }
            } else if (m instanceof ShortMessage sm) {
                int cmd = sm.getCommand();
                int ch = sm.getChannel();
                if (cmd == ShortMessage.PROGRAM_CHANGE) {
                    programByChannel[ch] = sm.getData1();
                } else if (cmd == ShortMessage.NOTE_ON && sm.getData2() > 0) {
                    addNote(byKey, ch, programByChannel[ch], sm.getData1(), sm.getData2(), ev.tick);
                }
            }
        }

        // Project grid step = ticks per beat, rounded to whole 20-tps ticks
        // from the first tempo.
        int ticksPerBeat = 10;
        if (ppq) {
            // Beat length in 20-per-second ticks: the default 500000 us gives 20 * 0.5 = 10 ticks
            // per beat; a result below 1 is raised to 1.
            double idealStep = MusicProject.TICKS_PER_SECOND * (firstTempo / 1_000_000.0);
            ticksPerBeat = Math.max(1, (int) Math.round(idealStep));
        }

        for (MusicTrack t : byKey.values()) {
            for (MusicNote n : t.notes) {
                if (ppq) {
                    // File ticks become beats (tick / resolution) and then grid ticks; for example
                    // tick 960 at resolution 480 with 10 ticks per beat gives 20.
                    n.tick = Math.max(0, (int) Math.round(n.tick / res * ticksPerBeat));
                } else {
                    double seconds = n.tick / tickRateSmpte;
                    n.tick = Math.max(0, (int) Math.round(seconds * MusicProject.TICKS_PER_SECOND));
                }
            }
        }

        for (Map.Entry<String, MusicTrack> e : byKey.entrySet()) {
            finalizeTrack(e.getValue(), e.getKey().equals("drums"));
            project.tracks.add(e.getValue());
        }
        // A file without any sounding notes still yields one empty Harp track.
        if (project.tracks.isEmpty()) project.tracks.add(new MusicTrack("Harp", Sound.BLOCK_NOTE_BLOCK_HARP));

        project.gridDivision = Math.max(1, ticksPerBeat);
        // 1200 / ticksPerBeat equals 60 s * 20 ticks/s per beat, so 10 ticks per beat gives 120
        // BPM.
        project.bpm = 1200.0 / project.gridDivision;
        return project;
    }

    /** One track per channel+program pair, or one for the whole drum channel. */
    private static void addNote(Map<String, MusicTrack> byKey, int channel, int program, int note, int velocity, long tick) {
        // MIDI channel 10 is index 9 when counted from zero.
        boolean drums = channel == 9;
        String key = drums ? "drums" : (channel + "|" + program);
        MusicTrack track = byKey.get(key);
        if (track == null) {
            // Program / 8 picks the 16 GM families; programs are 0..127, giving indices 0..15.
            Sound sound = drums ? Sound.BLOCK_NOTE_BLOCK_BASEDRUM : FAMILY_SOUND[program / 8];
            String name = drums ? "Drums" : FAMILY_NAME[program / 8] + " (ch" + (channel + 1) + ")";
            track = new MusicTrack(name, sound);
            byKey.put(key, track);
        }

        MusicNote n = new MusicNote((int) Math.max(0, tick));
        n.volume = velocityToVolume(velocity);
        if (drums) {
            n.sound = drumSound(note).name();
            // Drum notes use semitone 12, the neutral pitch, and differ only by sound.
            n.semitone = 12;
        } else {
            n.semitone = note;
        }
        track.notes.add(n);
    }

    /**
     * Runs after ticks are rescaled, so notes merged onto the same grid tick collapse here.
     */
    private static void finalizeTrack(MusicTrack track, boolean drums) {
        // Collapse duplicates per (tick, semitone) or, for drums, per (tick, sound), keeping the louder one.
        LinkedHashMap<Long, MusicNote> keep = new LinkedHashMap<>();
        if (drums) {
            for (MusicNote n : track.notes) {
                // Drum key packs the tick above eight bits of the sound name's hash; two different
                // sounds can share those eight bits and then count as duplicates.
                long k = (((long) n.tick) << 8) | (n.sound == null ? 0 : (n.sound.hashCode() & 0xFF));
                MusicNote ex = keep.get(k);
                if (ex == null || n.volume > ex.volume) keep.put(k, n);
            }
        } else {
            // Pick one global octave shift for the whole track so chords keep their
            // internal intervals (per-note folding would distort triads/seconds).
            int shift = bestOctaveShift(track.notes);
            for (MusicNote n : track.notes) {
                // Result is 0..24, the note block's semitone range, since foldToRange gives
                // 54..78.
                n.semitone = foldToRange(n.semitone + shift) - NB_LOW;
                long k = (((long) n.tick) << 8) | n.semitone;
                MusicNote ex = keep.get(k);
                if (ex == null || n.volume > ex.volume) keep.put(k, n);
            }
        }
        track.notes = new ArrayList<>(keep.values());
        // Sorted by tick, because keep follows insertion order rather than time order.
        track.notes.sort(Comparator.comparingInt(a -> a.tick));
    }

    /** Octave shift (multiple of 12, within ±48) keeping the most notes in range. */
    private static int bestOctaveShift(List<MusicNote> notes) {
        int best = 0;
        int bestCount = -1;
        for (int shift = -48; shift <= 48; shift += 12) {
            int c = 0;
            for (MusicNote n : notes) {
                int v = n.semitone + shift;
                if (v >= NB_LOW && v <= NB_HIGH) c++;
            }
            // On ties the shift nearer zero wins, so the track moves as little as possible.
            if (c > bestCount || (c == bestCount && Math.abs(shift) < Math.abs(best))) {
                bestCount = c;
                best = shift;
            }
        }
        return best;
    }

    /** Transposes a MIDI note by whole octaves into the note-block range (54..78). */
    private static int foldToRange(int midiNote) {
        int n = midiNote;
        while (n < NB_LOW) n += 12;
        while (n > NB_HIGH) n -= 12;
        return n;
    }

    private static double velocityToVolume(int velocity) {
        // Velocity 100 maps to 0.7; 127 gives 0.889, rounded to 0.9; results are held within
        // 0.1..2.0.
        double v = (velocity / 100.0) * 0.7;
        v = Math.round(v * 10.0) / 10.0;
        return Math.max(0.1, Math.min(2.0, v));
    }

    // --- Sound tables -------------------------------------------------------

    /**
     * The nearest-in-character existing note-block sound for each General-MIDI (GM)
     * program family (program / 8).
     */
    private static final Sound[] FAMILY_SOUND = {
        Sound.BLOCK_NOTE_BLOCK_HARP,         // 0  Piano
        Sound.BLOCK_NOTE_BLOCK_XYLOPHONE,    // 1  Chromatic Percussion
        Sound.BLOCK_NOTE_BLOCK_BELL,         // 2  Organ
        Sound.BLOCK_NOTE_BLOCK_GUITAR,       // 3  Guitar
        Sound.BLOCK_NOTE_BLOCK_BASS,         // 4  Bass
        Sound.BLOCK_NOTE_BLOCK_HARP,         // 5  Strings
        Sound.BLOCK_NOTE_BLOCK_HARP,         // 6  Ensemble
        Sound.BLOCK_NOTE_BLOCK_PLING,        // 7  Brass
        Sound.BLOCK_NOTE_BLOCK_FLUTE,        // 8  Reed
        Sound.BLOCK_NOTE_BLOCK_FLUTE,        // 9  Pipe
        Sound.BLOCK_NOTE_BLOCK_PLING,        // 10 Synth Lead
        Sound.BLOCK_NOTE_BLOCK_BELL,         // 11 Synth Pad
        Sound.BLOCK_NOTE_BLOCK_CHIME,        // 12 Synth Effects
        Sound.BLOCK_NOTE_BLOCK_GUITAR,       // 13 Ethnic
        Sound.BLOCK_NOTE_BLOCK_XYLOPHONE,    // 14 Percussive
        Sound.BLOCK_NOTE_BLOCK_HAT,          // 15 Sound Effects
    };

    private static final String[] FAMILY_NAME = {
        "Piano", "Chromatic Perc", "Organ", "Guitar", "Bass", "Strings", "Ensemble", "Brass",
        "Reed", "Pipe", "Synth Lead", "Synth Pad", "Synth FX", "Ethnic", "Percussive", "Sound FX",
    };

    /** GM drum keys → note-block percussion. */
    private static Sound drumSound(int n) {
        return switch (n) {
            case 35, 36, 41, 43, 45, 47 -> Sound.BLOCK_NOTE_BLOCK_BASEDRUM;                          // kicks + low toms
            case 42, 44, 46, 49, 51, 52, 53, 55, 57, 59 -> Sound.BLOCK_NOTE_BLOCK_HAT;               // hat/cymbal/rides
            default -> Sound.BLOCK_NOTE_BLOCK_SNARE;                                                 // the rest (snare, claps, toms...)
        };
    }
}

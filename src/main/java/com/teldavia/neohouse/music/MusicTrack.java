package com.teldavia.neohouse.music;

import com.teldavia.neohouse.constants.Sound;

import java.util.ArrayList;
import java.util.List;

/**
 * A named track with its own (replaceable) sound and an ordered note list.
 * A note's own sound, when set and valid, overrides the track sound.
 */
public class MusicTrack {

    public String name = "Track";
    /**
     * Stored as the enum constant name rather than a Sound, so an unknown name survives in the
     * field and falls back to harp at playback.
     */
    public String sound = Sound.BLOCK_NOTE_BLOCK_HARP.name();
    /** True for melodic/pitched tracks; drives pitch mapping. */
    public boolean melodic = true;
    /** Per-track volume multiplier. 1 is unchanged. */
    public double volume = 1.0;
    public boolean muted = false;
    public List<MusicNote> notes = new ArrayList<>();

    public MusicTrack() {}

    public MusicTrack(String name, Sound sound) {
        this.name = name;
        this.sound = sound.name();
        // Derived from the sound only here; setting sound later leaves melodic unchanged.
        this.melodic = SoundEventResolver.isMelodic(sound);
    }

    /** The sound a note plays: its own override if present, else the track's sound. */
    public Sound soundFor(MusicNote note) {
        // A note sound that names no Sound constant is ignored and the track sound is used.
        if (note.sound != null) {
            Sound s = parseSound(note.sound);
            if (s != null) return s;
        }
        Sound s = parseSound(sound);
        return s != null ? s : Sound.BLOCK_NOTE_BLOCK_HARP;
    }

    /**
     * Playback pitch for a note. Melodic tracks use the standard semitone curve;
     * other tracks map the clamped semitone linearly onto 0..2.
     */
    public double pitchFor(MusicNote note) {
        if (melodic) return MusicNote.semitoneToPitch(note.semitone);
        // Maps semitone 0 to 0.0, 12 to 1.0 and 24 to 2.0; values past either end are clamped to
        // that range.
        return Math.max(0.0, Math.min(2.0, (MusicNote.clampSemitone(note.semitone) / 24.0) * 2.0));
    }

    /** Combined note*track volume as a float, clamped to 0..2. */
    public float volumeFor(MusicNote note) {
        // Example: note volume 1.5 times track volume 2.0 gives 3.0, returned as 2.0; a negative
        // product gives 0.
        return (float) Math.max(0.0, Math.min(2.0, note.volume * this.volume));
    }

    private static Sound parseSound(String name) {
        if (name == null) return null;
        // Unknown or differently cased names yield null so callers can fall back instead of
        // failing.
        try { return Sound.valueOf(name); } catch (IllegalArgumentException ignored) { return null; }
    }
}

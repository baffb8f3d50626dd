package com.teldavia.neohouse.music;

/** One note: where it falls, which sound, and how loud. */
public class MusicNote {

    /** Start position in ticks (20 per second). */
    public int tick;

    /**
     * Sound of this note, overriding its {@link MusicTrack#sound}. Stored as the
     * {@link com.teldavia.neohouse.constants.Sound} constant name.
     */
    public String sound;

    /** Volume with which this note is played. */
    public double volume = 0.7;

    /**
     * Semitone step. {@code 12} is a note block's neutral pitch (plays the sound as
     * recorded); {@code 0}/{@code 24} transpose it down/up one octave.
     */
    public int semitone = 12;

    /** Extra playback-pitch multiplier for this single note. */
    public double pitch = 1.0;

    public MusicNote() {}

    public MusicNote(int tick) {
        this.tick = tick;
    }

    /**
     * Copies every field; sound is a String, so sharing the reference is fine.
     */
    public MusicNote copy() {
        MusicNote n = new MusicNote(tick);
        n.sound = sound;
        n.volume = volume;
        n.semitone = semitone;
        n.pitch = pitch;
        return n;
    }

    /**
     * Pitch multiplier for a note-block semitone: {@code 12} plays the sound as
     * recorded ({@code 1.0}) and each semitone step multiplies by {@code 2^(1/12)}.
     * Out-of-range values are clamped to the note block's two octaves (0 ≤ semitone ≤ 24).
     *
     * @param semitone Raw semitone value (e.g. 0-24).
     * @return Multiplier to pass as the playSound pitch value.
     */
    public static double semitoneToPitch(int semitone) {
        int clamped = clampSemitone(semitone);
        // For example semitone 24 gives 2.0, 0 gives 0.5, and 18 gives about 1.414.
        return Math.pow(2.0, (clamped - 12) / 12.0);
    }

    /**
     * Clamps a raw semitone value into the note block's two octaves (0 ≤ semitone ≤ 24).
     *
     * @param semitone Raw semitone value.
     * @return Value in range 0 ≤ semitone ≤ 24.
     */
    public static int clampSemitone(int semitone) {
        return Math.max(0, Math.min(24, semitone));
    }
}

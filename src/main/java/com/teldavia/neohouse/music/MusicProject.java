package com.teldavia.neohouse.music;

import com.teldavia.neohouse.constants.Sound;

import java.util.ArrayList;
import java.util.List;

/**
 * A project in the editor. A project is a list of {@link MusicTrack MusicTracks}
 * plus the settings the editor needs to reopen it.
 * <p>
 * Time is measured in ticks, 20 per second. Each saved value carries a default
 * so files with missing fields still load.
 */
public class MusicProject {

    /** Current on-disk format version. */
    public static final int FORMAT = 1;

    public static final int TICKS_PER_SECOND = 20;

    /** On-disk format version of this project. */
    public int format = FORMAT;

    public String name = "Untitled";

    /** Grid step in ticks per beat. */
    public int gridDivision = 10;

    /** Tempo in beats per minute (floating point). */
    public double bpm = 120.0;

    /**
     * Saved with the project; it is not read by any code in this class.
     */
    public boolean allowAllSounds = false;

    public List<MusicTrack> tracks = new ArrayList<>();

    /** A project with a single default-sound track, ready to be edited. */
    public static MusicProject fresh(String name) {
        MusicProject p = new MusicProject();
        p.name = name;
        p.gridDivision = 10;
        p.bpm = 120.0;
        p.tracks.add(new MusicTrack("Harp", Sound.BLOCK_NOTE_BLOCK_HARP));
        return p;
    }

    /** Tick after the last note start, at least 1 tick. */
    public int lengthTicks() {
        int max = 0;
        for (MusicTrack t : tracks) {
            for (MusicNote n : t.notes) {
                // A note at tick t takes up tick t, so the length is one more than the last start
                // tick.
                if (n.tick + 1 > max) max = n.tick + 1;
            }
        }
        // Never below 1, so an empty project still counts as one tick long.
        return Math.max(1, max);
    }

    public int totalNotes() {
        int c = 0;
        for (MusicTrack t : tracks) c += t.notes.size();
        return c;
    }
}

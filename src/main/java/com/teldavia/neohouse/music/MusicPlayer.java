package com.teldavia.neohouse.music;

import com.teldavia.neohouse.constants.Sound;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;

/**
 * Runs an editor preview by playing the project's sounds in real time, straight on
 * the {@link Sound Sound's} matching {@link net.minecraft.sounds.SoundEvent}.
 * <p>
 * It is ticked every frame from the editor and sends nothing to any server;
 * pacing comes from the wall clock so playback survives frame-rate drops. Notes
 * are emitted by crossing tick boundaries (never by exact equality), so high BPMs
 * — where several whole ticks elapse between frames — still fire every note.
 */
public final class MusicPlayer {

    private static final double MS_PER_TICK = 1000.0 / MusicProject.TICKS_PER_SECOND;

    private MusicProject project;
    private boolean playing = false;
    private boolean loop = false;

    // Position model: playhead = startTick + (elapsed ms since startNanos) / MS_PER_TICK.
    private long startNanos;
    private int startTick;
    private int lastPlayedTick;

    public void setProject(MusicProject project) { this.project = project; }
    public boolean isPlaying() { return playing; }
    public void setLoop(boolean loop) { this.loop = loop; }
    public boolean isLooping() { return loop; }

    /** Starts (or restarts) playback at {@code fromTick}. */
    public void play(int fromTick) {
        if (project == null) return;
        this.startTick = Math.max(0, fromTick);
        // One tick before the start, so the first update also plays notes on startTick itself.
        this.lastPlayedTick = startTick - 1;
        this.startNanos = System.nanoTime();
        this.playing = true;
    }

    public void stop() { playing = false; }

    public void toggle(int fromTick) {
        if (playing) stop(); else play(fromTick);
    }

    /** Current playhead in ticks (fractional). */
    public double currentTick() {
        if (!playing) return startTick;
        double elapsedMs = (System.nanoTime() - startNanos) / 1_000_000.0;
        // Wall-clock based: 50 ms per tick at 20 ticks per second, whatever the frame rate.
        return startTick + elapsedMs / MS_PER_TICK;
    }

    /** Advances the playhead and emits any sounds crossed. Call once per render frame. */
    public void update() {
        if (!playing || project == null) return;
        int end = project.lengthTicks();
        double head = currentTick();
        int upTo = (int) Math.floor(head);

        // Every whole tick since the last update is played once, so a long frame fires all the
        // notes it skipped; the tick < end check stops play past the last note.
        for (int tick = lastPlayedTick + 1; tick <= upTo && tick < end; tick++) {
            playTick(tick);
        }
        // Max keeps lastPlayedTick from going backward, so no tick is played twice.
        lastPlayedTick = Math.max(lastPlayedTick, upTo);

        if (head >= end) {
            if (loop) {
                // Looping restarts at tick 0 regardless of the original start tick.
                play(0);
            } else {
                stop();
            }
        }
    }

    private void playTick(int tick) {
        for (MusicTrack track : project.tracks) {
            if (track.muted) continue;
            for (MusicNote note : track.notes) {
                if (note.tick == tick) {
                    playNote(track.soundFor(note), track.volumeFor(note), (float) track.pitchFor(note));
                }
            }
        }
    }

    /**
     * Plays one editor note client-side through the local Minecraft sound engine.
     * No packet is sent to the server, so the sound is audible only to the player.
     *
     * @param sound   Sound to play.
     * @param volume  Volume used for the sound.
     * @param pitch   Multiplier applied to sound pitch.
     */
    public static void playNote(Sound sound, float volume, float pitch) {
        SoundEvent event = SoundEventResolver.soundEvent(sound);
        if (event == null) return; // no client sound for this constant — silently skip

        Minecraft mc = Minecraft.getInstance();
        // Pitch is held within 0..2 and volume kept at least 0 before playing.
        float p = Math.max(0.0f, Math.min(2.0f, pitch));
        mc.getSoundManager().play(SimpleSoundInstance.forUI(event, p, Math.max(0.0f, volume)));
    }
}

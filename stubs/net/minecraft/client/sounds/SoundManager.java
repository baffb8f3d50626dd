// Stand-in of Minecraft's SoundManager for the NeoHouse build: there is no sound device, so played sounds
// are kept in a list that the host can read.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public final List<SoundInstance> played = new ArrayList<>();

    public void play(SoundInstance sound) {
        played.add(sound);
    }
}

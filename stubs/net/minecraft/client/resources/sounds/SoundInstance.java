// Stand-in of Minecraft's SoundInstance for the NeoHouse build: one sound to be played.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public interface SoundInstance {
    SoundEvent getSound();
    float getPitch();
}

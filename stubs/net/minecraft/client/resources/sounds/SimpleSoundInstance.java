// Stand-in of Minecraft's SimpleSoundInstance for the NeoHouse build: a UI sound and its pitch (nothing is played,
// so the volume is not kept).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public record SimpleSoundInstance(SoundEvent getSound, float getPitch) implements SoundInstance {

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return forUI(sound, pitch, 0.25f);
    }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound, pitch);
    }
}

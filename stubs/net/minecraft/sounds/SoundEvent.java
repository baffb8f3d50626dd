// Stand-in of Minecraft's SoundEvent for the NeoHouse build: a named sound.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public class SoundEvent {
    private final Identifier location;

    public SoundEvent(Identifier location) {
        this.location = location;
    }

    public Identifier location() {
        return location;
    }

    @Override
    public String toString() {
        return location.toString();
    }
}

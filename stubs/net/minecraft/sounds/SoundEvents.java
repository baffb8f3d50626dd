// Stand-in of Minecraft's SoundEvents for the NeoHouse build: the sound constants the mod names.
package net.minecraft.sounds;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent UI_BUTTON_CLICK =
        BuiltInRegistries.SOUND_EVENT.getOptional(Identifier.withDefaultNamespace("ui.button.click")).orElseThrow();

    private SoundEvents() {}
}

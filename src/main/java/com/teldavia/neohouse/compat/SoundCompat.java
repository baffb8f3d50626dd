package com.teldavia.neohouse.compat;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/**
 * Looks up sound events by path in the built-in registry.
 */
public final class SoundCompat {
    private SoundCompat() {}

    /**
     * Dotted paths of the sound events in the registry, e.g. block.note_block.harp. Only the
     * minecraft namespace is listed, since callers keep the path alone.
     */
    public static Set<String> soundEventPaths() {
        // LinkedHashSet keeps registry order and drops duplicates.
        Set<String> paths = new LinkedHashSet<>();
        for (Identifier id : BuiltInRegistries.SOUND_EVENT.keySet()) {
            if (id.getNamespace().equals(Identifier.DEFAULT_NAMESPACE)) paths.add(id.getPath());
        }
        return paths;
    }

    /** The registered sound event at this path, or null. */
    public static SoundEvent soundEvent(String path) {
        // The path gets the minecraft namespace, e.g. "block.note_block.harp" becomes
        // minecraft:block.note_block.harp. Unregistered paths give null.
        return BuiltInRegistries.SOUND_EVENT.getOptional(Identifier.withDefaultNamespace(path)).orElse(null);
    }
}

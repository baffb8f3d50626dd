/*
 * Defines two client key mappings: K stops the running script and N opens the home screen. A
 * listener on the mod event bus registers both when the key-mapping event fires, so the game knows
 * about them. Other code checks key input against these same shared static instances.
 */
package com.teldavia.neohouse;

import com.teldavia.neohouse.compat.KeyMappingCompat;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import org.lwjgl.glfw.GLFW;

public class CancelKeybind {

    // _____ Constants Section _____

    /** Stops the running script. */
    public static final KeyMapping CANCEL_KEY = new KeyMappingCompat(
        "key.neohouse.cancel",
        GLFW.GLFW_KEY_K
    );

    /** Opens (or re-opens) the NeoHouse home screen. */
    public static final KeyMapping OPEN_KEY = new KeyMappingCompat(
        "key.neohouse.open",
        GLFW.GLFW_KEY_N
    );

    // ^^^^^ End of Constants Section ^^^^^

    public static void register(IEventBus modEventBus) {
        // The listener has to be in place before the event fires, which is why NeoHouse calls
        // register from its mod constructor.
        modEventBus.addListener((RegisterKeyMappingsEvent e) -> {
            e.register(CANCEL_KEY);
            e.register(OPEN_KEY);
        });
    }
}

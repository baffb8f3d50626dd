package com.teldavia.neohouse;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.event.InputEvent;

/** Matches a key mapping against a key input event. */
public final class KeyCompatHelper {

    private KeyCompatHelper() {}

    public static boolean matches(KeyMapping km, InputEvent.Key event) {
        // Defers to KeyMapping.matches, so a user's rebinding in the controls menu is honoured.
        return km.matches(event.getKeyEvent());
    }
}

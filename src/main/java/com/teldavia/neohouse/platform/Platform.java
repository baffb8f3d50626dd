package com.teldavia.neohouse.platform;

import net.minecraft.client.gui.screens.Screen;

/**
 * Loader-specific hooks used by the rest of the mod.
 */
public interface Platform {
    /**
     * True when a mod with this id is present in the running loader.
     */
    boolean isModLoaded(String modId);
    /**
     * Implementations return the display form, prefixed with "v".
     */
    String getModVersion(String modId);

    /** Translated display name of the "cancel script" keybind. */
    String getCancelKeyName();

    /** Schedules {@code screen} to be opened on the next client tick. */
    void openScreenNextTick(Screen screen);
}

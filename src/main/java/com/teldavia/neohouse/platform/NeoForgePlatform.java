/*
 * Implements Platform on NeoForge: mod queries read the NeoForge mod list, the cancel key name
 * comes from CancelKeybind, and screen opening is deferred through TickDriver.
 */
package com.teldavia.neohouse.platform;

import com.teldavia.neohouse.CancelKeybind;
import com.teldavia.neohouse.TickDriver;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModList;

public class NeoForgePlatform implements Platform {
    
    @Override
    public boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    @Override
    public String getModVersion(String modId) {
        // A found mod gives "v" plus its declared version; an unknown id gives "v?", never null.
        return ModList.get().getModContainerById(modId)
                .map(c -> "v" + c.getModInfo().getVersion()).orElse("v?");
    }

    @Override
    public String getCancelKeyName() {
        return CancelKeybind.CANCEL_KEY.getTranslatedKeyMessage().getString();
    }

    @Override
    public void openScreenNextTick(Screen screen) {
        TickDriver.openScreenNextTick(screen);
    }
}

package com.teldavia.neohouse;

import com.teldavia.neohouse.platform.NeoForgePlatform;
import com.teldavia.neohouse.platform.Platforms;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

@Mod(NHConstants.MOD_ID)
public class NeoHouse {

    public NeoHouse(IEventBus modEventBus, ModContainer modContainer) {
        // Platforms must be set before anything calls Platforms.get(); the command handlers call
        // it when they open screens.
        Platforms.init(new NeoForgePlatform());

        // Keybinds are registered on the mod event bus; tick and key input are
        // handled by TickDriver on the game event bus.
        CancelKeybind.register(modEventBus);
    }

}

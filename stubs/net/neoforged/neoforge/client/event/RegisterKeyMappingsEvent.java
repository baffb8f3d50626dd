// Stand-in of NeoForge's RegisterKeyMappingsEvent for the NeoHouse build: posted on each mod's bus at start-up
// to add key mappings to the game's options.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final Options options;

    public RegisterKeyMappingsEvent(Options options) {
        this.options = options;
    }

    public void register(KeyMapping mapping) {
        options.keyMappings.add(mapping);
    }
}

// Stand-in of Minecraft's Options for the NeoHouse build: the registered key mappings.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    public final List<KeyMapping> keyMappings = new ArrayList<>();
}

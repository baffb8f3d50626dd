// Stand-in of Minecraft's Items for the NeoHouse build: the items the mod names as constants.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item AIR = get("air");
    public static final Item NOTE_BLOCK = get("note_block");
    public static final Item MUSIC_DISC_13 = get("music_disc_13");
    public static final Item PAPER = get("paper");

    private Items() {}

    private static Item get(String path) {
        // Only looks up; Minecraft's Items registers.
        return BuiltInRegistries.ITEM.getOptional(Identifier.withDefaultNamespace(path)).orElseThrow();
    }
}

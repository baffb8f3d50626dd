// Stand-in of Minecraft's Item for the NeoHouse build: an item kind, compared by identity.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

public class Item {

    /** The item's English name, made from its registry path ("oak_door" gives "Oak Door"). */
    public Component getName() {
        String path = BuiltInRegistries.ITEM.getKey(this).getPath();
        StringBuilder sb = new StringBuilder();
        for (String word : path.split("_")) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        // Literal here; Minecraft's is a translatable component.
        return Component.literal(sb.toString());
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }
}

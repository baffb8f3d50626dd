// Stand-in of Minecraft's ListTag for the NeoHouse build.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ListTag extends ArrayList<Tag> implements Tag {
    public ListTag(List<Tag> items) {
        super(items);
    }

    @Override
    public String toString() {
        return stream().map(Tag::toString).collect(Collectors.joining(",", "[", "]"));
    }
}

// Stand-in of Minecraft's StringTag for the NeoHouse build.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    @Override
    public String toString() {
        return Tag.quote(value);
    }
}

// Stand-in of Minecraft's numeric tags for the NeoHouse build: a number with its SNBT suffix
// ('b' byte, 's' short, none for int, 'L' long, 'f' float, 'd' double).
package net.minecraft.nbt;

public record NumericTag(Number value, String suffix) implements Tag {
    @Override
    public String toString() {
        return value + suffix;
    }
}

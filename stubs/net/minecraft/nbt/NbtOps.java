// Stand-in of Minecraft's NbtOps for the NeoHouse build: reads and writes values as NBT tags.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.DynamicOps;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    @Override
    public Tag createString(String value) {
        return new StringTag(value);
    }

    @Override
    public Tag createInt(int value) {
        return new NumericTag(value, "");
    }

    @Override
    public Tag createMap(Map<String, Tag> entries) {
        CompoundTag tag = new CompoundTag();
        entries.forEach(tag::put);
        return tag;
    }

    @Override
    public Optional<String> getStringValue(Tag input) {
        // Non-string input gives an empty Optional; Minecraft's NbtOps returns an error
        // DataResult.
        return input instanceof StringTag s ? Optional.of(s.value()) : Optional.empty();
    }

    @Override
    public Optional<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? Optional.of(n.value()) : Optional.empty();
    }

    @Override
    public Optional<Map<String, Tag>> getMap(Tag input) {
        if (!(input instanceof CompoundTag c)) return Optional.empty();
        Map<String, Tag> map = new LinkedHashMap<>();
        for (String key : c.keySet()) map.put(key, c.get(key));
        return Optional.of(map);
    }
}

// Stand-in of Minecraft's CompoundTag for the NeoHouse build: named tags, in insertion order.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    /**
     * Insertion order is kept; Minecraft's CompoundTag uses a HashMap with no fixed order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public void put(String key, Tag value) {
        tags.put(key, value);
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public Set<String> keySet() {
        return tags.keySet();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    @Override
    public String toString() {
        return tags.entrySet().stream()
            .map(e -> (e.getKey().matches("[A-Za-z0-9._+-]+") ? e.getKey() : Tag.quote(e.getKey())) + ":" + e.getValue())
            .collect(Collectors.joining(",", "{", "}"));
    }
}

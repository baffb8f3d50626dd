// Stand-in of Minecraft's Registry for the NeoHouse build: values kept under their ids, in registration order.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;

public class Registry<T> implements Iterable<T> {
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new LinkedHashMap<>();

    public <V extends T> V register(String path, V value) {
        Identifier id = Identifier.withDefaultNamespace(path);
        // A reused id silently overwrites here; Minecraft's registry throws on a duplicate key.
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    /** Null for a value that was never registered. */
    public Identifier getKey(T value) {
        return byValue.get(value);
    }

    public Set<Identifier> keySet() {
        return byId.keySet();
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}

// Stand-in of Minecraft's RegistryOps for the NeoHouse build: wraps the plain ops; the built-in registries are global here.
package net.minecraft.resources;

import com.mojang.serialization.DynamicOps;

public class RegistryOps<T> implements DynamicOps<T> {
    /**
     * Only forwards; Minecraft's RegistryOps also holds registry lookups used to encode registry
     * references.
     */
    private final DynamicOps<T> delegate;

    public RegistryOps(DynamicOps<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public T createString(String value) { return delegate.createString(value); }
    @Override
    public T createInt(int value) { return delegate.createInt(value); }
    @Override
    public T createMap(java.util.Map<String, T> entries) { return delegate.createMap(entries); }
    @Override
    public java.util.Optional<String> getStringValue(T input) { return delegate.getStringValue(input); }
    @Override
    public java.util.Optional<Number> getNumberValue(T input) { return delegate.getNumberValue(input); }
    @Override
    public java.util.Optional<java.util.Map<String, T>> getMap(T input) { return delegate.getMap(input); }
}

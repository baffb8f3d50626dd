// Stand-in of Minecraft's RegistryAccess for the NeoHouse build: hands out registry-aware serialization ops.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;

import net.minecraft.resources.RegistryOps;

public class RegistryAccess {
    public <V> RegistryOps<V> createSerializationContext(DynamicOps<V> ops) {
        return new RegistryOps<>(ops);
    }
}

/*
 * Looks up an item in the built-in item registry by path, always in the default namespace.
 */
package com.teldavia.neohouse.compat;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class RegistryHelper {
    private RegistryHelper() {}

    public static Optional<Item> lookupItem(String path) {
        // An unregistered path gives an empty Optional.
        return BuiltInRegistries.ITEM.getOptional(Identifier.withDefaultNamespace(path));
    }
}

/*
 * Turns SNBT text into an ItemStack in two stages: strict text parsing into a compound tag, then
 * codec decoding with registry-aware ops taken from the client level.
 */
package com.teldavia.neohouse.compat;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Optional;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.item.ItemStack;

// Decodes an SNBT item using the level's registries
public final class ItemParseHelper {
    private ItemParseHelper() {}

    public static Optional<ItemStack> parse(String snbt, ClientLevel level)
            throws CommandSyntaxException {
        // Malformed text throws CommandSyntaxException to the caller instead of giving an empty
        // result.
        CompoundTag tag = TagParser.parseCompoundFully(snbt);
        RegistryOps<Tag> ops = level.registryAccess().createSerializationContext(NbtOps.INSTANCE);
        // result() drops the codec's error, so a well-formed tag that fails to decode comes back
        // as an empty Optional.
        return ItemStack.CODEC.parse(ops, tag).result();
    }
}

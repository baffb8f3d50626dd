// Stand-in of Minecraft's ItemStack for the NeoHouse build: an item, a count and its data components (kept as
// NBT under their ids, e.g. "minecraft:custom_name"). CODEC reads and writes {id:..., count:..., components:{...}}.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<ItemStack> parse(DynamicOps<T> ops, T input) {
            Optional<Map<String, T>> map = ops.getMap(input);
            if (map.isEmpty()) return DataResult.error("Not a map: " + input);
            T idValue = map.get().get("id");
            Optional<String> id = idValue == null ? Optional.empty() : ops.getStringValue(idValue);
            Identifier key = id.map(Identifier::tryParse).orElse(null);
            Optional<Item> item = key == null ? Optional.empty() : BuiltInRegistries.ITEM.getOptional(key);
            if (item.isEmpty() || item.get() == Items.AIR) return DataResult.error("Unknown item id: " + idValue);
            T countValue = map.get().get("count");
            int count = countValue == null ? 1 : ops.getNumberValue(countValue).map(Number::intValue).orElse(0);
            if (count < 1 || count > 99) return DataResult.error("Invalid count: " + countValue);
            ItemStack stack = new ItemStack(item.get(), count);
            T components = map.get().get("components");
            if (components != null) {
                // Only a CompoundTag is taken as components here, so parsing works with NBT input
                // alone, and the compound is kept as it is without decoding each component, unlike
                // Minecraft, whose codec decodes each component by its type with any DynamicOps.
                if (!(components instanceof CompoundTag tag)) return DataResult.error("Invalid components: " + components);
                stack.components = tag;
            }
            return DataResult.success(stack);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack stack) {
            if (stack.isEmpty()) return DataResult.error("Cannot encode an empty item stack");
            Map<String, T> map = new LinkedHashMap<>();
            map.put("id", ops.createString(BuiltInRegistries.ITEM.getKey(stack.item).toString()));
            map.put("count", ops.createInt(stack.count));
            // The compound is cast to T unchecked, which holds only when ops is NBT ops, unlike
            // Minecraft's codec, which encodes the components for any DynamicOps.
            if (!stack.components.isEmpty()) map.put("components", (T) stack.components);
            return DataResult.success(ops.createMap(map));
        }
    };

    private final Item item;
    private int count;
    private CompoundTag components = new CompoundTag();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    /** Sets the "minecraft:custom_name" component, as an anvil rename or the server's menu items do. */
    public ItemStack setCustomName(String name) {
        components.put("minecraft:custom_name", new StringTag(name));
        return this;
    }

    /** The custom name if one is set, else the item's name. */
    public Component getHoverName() {
        Tag name = components.get("minecraft:custom_name");
        return name != null ? textOf(name) : item.getName();
    }

    /** A text component stored as NBT: a string, or a compound with "text" and "extra". */
    private static Component textOf(Tag tag) {
        if (tag instanceof StringTag s) return Component.literal(s.value());
        MutableComponent text = Component.empty();
        if (tag instanceof CompoundTag c) {
            if (c.get("text") instanceof StringTag s) text.append(Component.literal(s.value()));
            if (c.get("extra") instanceof ListTag extra) extra.forEach(e -> text.append(textOf(e)));
        }
        return text;
    }

    @Override
    public String toString() {
        return count + " " + item + (components.isEmpty() ? "" : components.toString());
    }
}

package com.teldavia.neohouse.music;

import com.teldavia.neohouse.compat.RegistryHelper;
import com.teldavia.neohouse.constants.Sound;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Chooses a GUI icon (an {@link ItemStack}) for a mapped {@link Sound}, so a
 * track shows the relevant vanilla item instead of a generic note for things
 * like ZOMBIE_WOOD, WOLF_HOWL or ENDERDRAGON_GROWL:
 * <ol>
 *   <li>explicit override from {@code sound_icons.properties},</li>
 *   <li>a heuristic on the resolved dotted sound path (mobs map to their spawn egg),</li>
 *   <li>a generic music-disc, then a note block as the last resort.</li>
 * </ol>
 * Each candidate id is validated through the {@link RegistryHelper} with a
 * single {@link Optional#isPresent()} check (no exceptions used for control
 * flow), so unknown names harmlessly fall through to the
 * fallback. Results are cached per {@link Sound}.
 */
public final class SoundIcon {
    private SoundIcon() {}

    /**
     * Unsynchronized, unlike SoundEventResolver; fills from the caller's thread.
     */
    private static final EnumMap<Sound, ItemStack> CACHE = new EnumMap<>(Sound.class);
    /** Block sound group name -> block item id where the two differ. */
    private static final Map<String, String> BLOCK_FIX = new HashMap<>();
    static {
        BLOCK_FIX.put("wood",        "oak_planks");
        // Several block sound groups have no item of the same name, so they map to a
        // representative block item.
        BLOCK_FIX.put("nether_wood", "warped_planks");
        BLOCK_FIX.put("wool",        "white_wool");
        BLOCK_FIX.put("grass",       "grass_block");
        BLOCK_FIX.put("stem",        "warped_stem");
        BLOCK_FIX.put("wart_block",  "nether_wart_block");
        BLOCK_FIX.put("metal",       "iron_block");
        BLOCK_FIX.put("cobweb",      "cobweb");
        BLOCK_FIX.put("nether_bricks", "nether_bricks");
    }

    /** Explicit per-Sound icon overrides loaded from sound_icons.properties. */
    private static final Properties EXPLICIT = loadExplicit();

    /**
     * A missing or unreadable file yields empty overrides rather than a failed class load.
     */
    private static Properties loadExplicit() {
        Properties p = new Properties();
        try (InputStream in =
                     SoundIcon.class.getResourceAsStream("/assets/neohouse/sound_icons.properties")) {
            if (in != null) p.load(in);
        } catch (Exception ignored) {}
        return p;
    }

    public static ItemStack iconFor(Sound sound) {
        ItemStack cached = CACHE.get(sound);
        // Safe to test for null here because resolve never returns null.
        if (cached != null) return cached;
        ItemStack stack = resolve(sound);
        CACHE.put(sound, stack);
        return stack;
    }

    private static ItemStack resolve(Sound sound) {
        // 1. Explicit override (full item id).
        String explicit = EXPLICIT.getProperty(sound.name());
        if (explicit != null) {
            Optional<Item> item = RegistryHelper.lookupItem(explicit.trim());
            // An explicit id naming air or an unknown item is skipped rather than shown.
            if (item.isPresent() && item.get() != Items.AIR) return new ItemStack(item.get());
        }
        // 2. Ordered vanilla-item candidates, first one that exists wins.
        for (String candidate : candidates(sound)) {
            Optional<Item> item = RegistryHelper.lookupItem(candidate);
            if (item.isPresent() && item.get() != Items.AIR) return new ItemStack(item.get());
        }
        // 3. Fallback when no candidate exists.
        return new ItemStack(SoundEventResolver.isMelodic(sound) ? Items.NOTE_BLOCK : Items.MUSIC_DISC_13);
    }

    private static List<String> candidates(Sound sound) {
        List<String> out = new ArrayList<>();
        // Melodic sounds always get the note block and skip path resolution.
        if (SoundEventResolver.isMelodic(sound)) {
            out.add("note_block");
            return out;
        }
        String path = SoundEventResolver.resolvePath(sound);
        if (path != null) {
            // Example: entity.wolf.howl splits into entity, wolf and howl, giving the candidate
            // wolf_spawn_egg.
            String[] p = path.split("\\.");   // domain [, category, name...]
            String domain = p[0];
            String seg1 = p.length > 1 ? p[1] : "";
            switch (domain) {
                case "entity" -> out.add(seg1 + "_spawn_egg");   // mobs -> their egg
                case "block" -> {
                    // This break leaves the switch arm, not the method, so the generic fallbacks
                    // are still appended.
                    if ("note_block".equals(seg1)) { out.add("note_block"); break; }
                    // Mapped name comes first; if no mapping exists, the same id is added twice,
                    // which is harmless.
                    out.add(BLOCK_FIX.getOrDefault(seg1, seg1));
                    out.add(seg1);                    // block sounds = the block item
                }
                case "item" -> out.add(seg1);
                case "music", "music_disc" -> {
                    // The last segment is taken as the disc name.
                    if (p.length > 1) out.add("music_disc_" + p[p.length - 1]);
                    out.add("jukebox");
                }
                case "weather", "ambient" -> out.add("clock");
                case "ui" -> out.add("lever");
                default -> {}                         // no icon -> music-disc fallback
            }
        }
        // Appended for every sound that is not melodic, including unresolved paths, so the list is
        // never empty.
        out.add("music_disc_13");   // generic fallback
        out.add("note_block");      // last resort
        return out;
    }
}

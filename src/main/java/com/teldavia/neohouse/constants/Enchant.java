/*
 * Enchantments offered by the ENCHANT_HELD_ITEM action, each constant paired with a readable
 * label.
 */
package com.teldavia.neohouse.constants;

public enum Enchant {
    PROTECTION("Protection"),
    FIRE_PROTECTION("Fire Protection"),
    FEATHER_FALLING("Feather Falling"),
    BLAST_PROTECTION("Blast Protection"),
    PROJECTILE_PROTECTION("Projectile Protection"),
    RESPIRATION("Respiration"),
    AQUA_AFFINITY("Aqua Affinity"),
    THORNS("Thorns"),
    DEPTH_STRIDER("Depth Strider"),
    SHARPNESS("Sharpness"),
    SMITE("Smite"),
    BANE_OF_ARTHROPODS("Bane Of Arthropods"),
    KNOCKBACK("Knockback"),
    FIRE_ASPECT("Fire Aspect"),
    LOOTING("Looting"),
    EFFICIENCY("Efficiency"),
    SILK_TOUCH("Silk Touch"),
    UNBREAKING("Unbreaking"),
    FORTUNE("Fortune"),
    POWER("Power"),
    PUNCH("Punch"),
    FLAME("Flame"),
    INFINITY("Infinity"),
    LUCK_OF_THE_SEA("Luck Of The Sea"),
    LURE("Lure");

    /**
     * Label text as passed to the constructor, in title-cased words such as "Bane Of Arthropods",
     * separate from the constant's enum name().
     */
    public final String displayName;
    Enchant(String displayName) {
        this.displayName = displayName;
    }
}

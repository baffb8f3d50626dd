package com.teldavia.neohouse.constants;

/**
 * Effects for the applyPotion action and the hasPotion condition. displayName is the spaced label,
 * so JUMP_BOOST shows as "Jump Boost".
 */
public enum Potion {
    /**
     * values() and ordinal() follow this declaration order, so inserting a constant shifts those
     * after it.
     */
    SPEED("Speed"),
    SLOWNESS("Slowness"),
    HASTE("Haste"),
    MINING_FATIGUE("Mining Fatigue"),
    STRENGTH("Strength"),
    INSTANT_HEALTH("Instant Health"),
    INSTANT_DAMAGE("Instant Damage"),
    JUMP_BOOST("Jump Boost"),
    NAUSEA("Nausea"),
    REGENERATION("Regeneration"),
    RESISTANCE("Resistance"),
    FIRE_RESISTANCE("Fire Resistance"),
    WATER_BREATHING("Water Breathing"),
    INVISIBILITY("Invisibility"),
    BLINDNESS("Blindness"),
    NIGHT_VISION("Night Vision"),
    HUNGER("Hunger"),
    WEAKNESS("Weakness"),
    POISON("Poison"),
    WITHER("Wither"),
    HEALTH_BOOST("Health Boost"),
    ABSORPTION("Absorption");

    /**
     * The label, e.g. "Fire Resistance", while name() gives FIRE_RESISTANCE.
     */
    public final String displayName;
    Potion(String displayName) {
        this.displayName = displayName;
    }
}

/*
 * Damage causes selectable in the DAMAGE_CAUSE condition, each paired with a readable label stored
 * in displayName.
 */
package com.teldavia.neohouse.constants;

public enum DamageCause {
    ENTITY_ATTACK("Entity Attack"),
    PROJECTILE("Projectile"),
    SUFFOCATION("Suffocation"),
    FALL("Fall"),
    LAVA("Lava"),
    FIRE("Fire"),
    FIRE_TICK("Fire Tick"),
    DROWNING("Drowning"),
    STARVATION("Starvation"),
    POISON("Poison"),
    THORNS("Thorns");

    public final String displayName;
    DamageCause(String displayName) {
        this.displayName = displayName;
    }
}

/*
 * Gives string labels for the enchantment and level inputs of a held-item enchant.
 */
package com.teldavia.neohouse.constants.actions;

public final class EnchantHeldInputs {

    private EnchantHeldInputs() {

    }

    public static final String ENCHANTMENT = "Enchantment";
    public static final String LEVEL = "Level";

}

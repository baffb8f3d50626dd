/*
 * Gives string labels for a max health value, its mode, and whether to heal when it changes.
 */
package com.teldavia.neohouse.constants.actions;

public final class MaxHealthInputs {

    private MaxHealthInputs() {

    }

    public static final String MAX_HEALTH = "Max Health";
    public static final String MODE = "Mode";
    public static final String HEAL_ON_CHANGE = "Heal On Change";

}

/*
 * Holds the invert, comparator and compare value labels for a health comparison, with values
 * identical to those of DamageAmountInputs, HungerInputs and MaxHealthInputs.
 */
package com.teldavia.neohouse.constants.conditions;

public final class HealthInputs {

    private HealthInputs() {

    }

    public static final String INVERT = "Invert";
    public static final String COMPARATOR = "Comparator";
    public static final String COMPARE_VALUE = "Compare Value";

}

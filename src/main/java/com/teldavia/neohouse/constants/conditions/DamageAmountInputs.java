/*
 * Gives labels for comparing a damage amount: invert, the comparator, and the value it is compared
 * against.
 */
package com.teldavia.neohouse.constants.conditions;

public final class DamageAmountInputs {

    private DamageAmountInputs() {

    }

    public static final String INVERT = "Invert";
    public static final String COMPARATOR = "Comparator";
    public static final String COMPARE_VALUE = "Compare Value";

}

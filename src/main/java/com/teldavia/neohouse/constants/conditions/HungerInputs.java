/*
 * Defines the invert, comparator and compare value labels for a hunger comparison; the actions
 * package has a class with this same name.
 */
package com.teldavia.neohouse.constants.conditions;

public final class HungerInputs {

    private HungerInputs() {

    }

    public static final String INVERT = "Invert";
    public static final String COMPARATOR = "Comparator";
    public static final String COMPARE_VALUE = "Compare Value";

}

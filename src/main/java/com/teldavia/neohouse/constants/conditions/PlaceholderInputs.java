/*
 * Holds string labels for comparing a placeholder: invert, the placeholder, a comparator, and the
 * value it is compared against.
 */
package com.teldavia.neohouse.constants.conditions;

public final class PlaceholderInputs {

    private PlaceholderInputs() {

    }

    public static final String INVERT = "Invert";
    public static final String PLACEHOLDER = "Placeholder";
    public static final String COMPARATOR = "Comparator";
    public static final String COMPARE_VALUE = "Compare Value";

}

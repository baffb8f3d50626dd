/*
 * Holds seven string labels for comparing a variable: invert, holder, team, variable, comparator,
 * compare value and a fallback value.
 */
package com.teldavia.neohouse.constants.conditions;

public final class VariableInputs {

    private VariableInputs() {

    }

    public static final String INVERT = "Invert";
    public static final String HOLDER = "Holder";
    public static final String TEAM = "Team";
    public static final String VARIABLE = "Variable";
    public static final String COMPARATOR = "Comparator";
    public static final String COMPARE_VALUE = "Compare Value";
    /**
     * Of all the condition classes in this package, only this one defines a fallback value label.
     */
    public static final String FALLBACK_VALUE = "Fallback Value";

}

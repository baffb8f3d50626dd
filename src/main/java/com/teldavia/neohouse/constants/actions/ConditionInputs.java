/*
 * Holds string labels for a conditional: its conditions, whether matching any one is enough, and
 * the if and else action lists.
 */
package com.teldavia.neohouse.constants.actions;

public final class ConditionInputs {

    private ConditionInputs() {

    }

    public static final String CONDITIONS = "Conditions";
    public static final String MATCH_ANY = "Match Any Condition";
    public static final String IF = "If Actions";
    public static final String ELSE = "Else Actions";

}

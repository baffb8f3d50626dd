/*
 * Holds six string labels for setting a variable: holder, team, variable, operation, value and
 * automatic unset.
 */
package com.teldavia.neohouse.constants.actions;

public final class SetVariableInputs {

    private SetVariableInputs() {

    }

    public static final String HOLDER = "Holder";
    public static final String TEAM = "Team";
    public static final String VARIABLE = "Variable";
    public static final String OPERATION = "Operation";
    public static final String VALUE = "Value";
    /**
     * Because these are compile-time constants, Java copies their values into the classes that use
     * them, so changing one means recompiling those classes.
     */
    public static final String AUTOMATIC_UNSET = "Automatic Unset";

}

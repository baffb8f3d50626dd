/*
 * Defines string labels for a damage cause check and its invert option.
 */
package com.teldavia.neohouse.constants.conditions;

public final class DamageCauseInputs {

    private DamageCauseInputs() {

    }

    public static final String INVERT = "Invert";
    public static final String CAUSE = "Cause";

}

/*
 * Holds only the Invert label for a PvP enabled check.
 */
package com.teldavia.neohouse.constants.conditions;

public final class PvpEnabledInputs {

    private PvpEnabledInputs() {

    }

    public static final String INVERT = "Invert";

}

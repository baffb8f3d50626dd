/*
 * Holds only the Invert label, the same value that each sibling condition class defines.
 */
package com.teldavia.neohouse.constants.conditions;

public final class DoingParkourInputs {

    private DoingParkourInputs() {

    }

    public static final String INVERT = "Invert";

}

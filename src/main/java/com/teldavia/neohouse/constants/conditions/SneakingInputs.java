/*
 * Holds only the Invert label for a sneaking check.
 */
package com.teldavia.neohouse.constants.conditions;

public final class SneakingInputs {

    private SneakingInputs() {

    }

    public static final String INVERT = "Invert";

}

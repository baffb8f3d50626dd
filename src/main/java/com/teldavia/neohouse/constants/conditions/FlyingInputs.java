/*
 * Holds only the Invert label for a flying check.
 */
package com.teldavia.neohouse.constants.conditions;

public final class FlyingInputs {

    private FlyingInputs() {

    }

    public static final String INVERT = "Invert";

}

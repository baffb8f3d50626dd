/*
 * Defines string labels for a fishing environment check together with its invert option.
 */
package com.teldavia.neohouse.constants.conditions;

public final class FishingEnvironmentInputs {

    private FishingEnvironmentInputs() {

    }

    public static final String INVERT = "Invert";
    public static final String ENVIRONMENT = "Environment";

}

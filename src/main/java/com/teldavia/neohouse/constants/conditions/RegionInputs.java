/*
 * Defines string labels for a region check and its invert option.
 */
package com.teldavia.neohouse.constants.conditions;

public final class RegionInputs {

    private RegionInputs() {

    }

    public static final String INVERT = "Invert";
    public static final String REGION = "Region";

}

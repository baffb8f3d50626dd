/*
 * Names the one location input of a compass target as a string constant.
 */
package com.teldavia.neohouse.constants.actions;

public final class CompassTargetInputs {

    private CompassTargetInputs() {

    }

    public static final String LOCATION = "Location";

}

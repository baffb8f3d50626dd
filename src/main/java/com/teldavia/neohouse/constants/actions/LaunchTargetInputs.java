/*
 * Holds labels for the target location and strength of a launch; the value of STRENGTH is Launch
 * Strength.
 */
package com.teldavia.neohouse.constants.actions;

public final class LaunchTargetInputs {

    private LaunchTargetInputs() {

    }

    public static final String TARGET_LOCATION = "Target Location";
    public static final String STRENGTH = "Launch Strength";

}

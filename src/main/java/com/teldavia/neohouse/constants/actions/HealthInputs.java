/*
 * Gives labels for a health value and its mode; the conditions package has a class with this same
 * name.
 */
package com.teldavia.neohouse.constants.actions;

public final class HealthInputs {

    private HealthInputs() {

    }

    public static final String HEALTH = "Health";
    public static final String MODE = "Mode";

}

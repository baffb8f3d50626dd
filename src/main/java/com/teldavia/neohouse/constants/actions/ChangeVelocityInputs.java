/*
 * Gives the three string labels for the X, Y and Z direction inputs of a velocity change.
 */
package com.teldavia.neohouse.constants.actions;

public final class ChangeVelocityInputs {

    private ChangeVelocityInputs() {

    }

    public static final String X_DIRECTION = "X Direction";
    public static final String Y_DIRECTION = "Y Direction";
    public static final String Z_DIRECTION = "Z Direction";

}

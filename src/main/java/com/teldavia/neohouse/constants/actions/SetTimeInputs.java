/*
 * Gives one string label for the time input of a time change.
 */
package com.teldavia.neohouse.constants.actions;

public final class SetTimeInputs {

    private SetTimeInputs() {

    }

    public static final String TIME = "Time";

}

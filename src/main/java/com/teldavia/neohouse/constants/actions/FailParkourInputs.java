/*
 * Defines one string label for the reason input of a parkour failure.
 */
package com.teldavia.neohouse.constants.actions;

public final class FailParkourInputs {

    private FailParkourInputs() {

    }

    public static final String REASON = "Reason";

}

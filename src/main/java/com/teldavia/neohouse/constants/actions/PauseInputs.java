/*
 * Names the pause input with the label Ticks To Wait.
 */
package com.teldavia.neohouse.constants.actions;

public final class PauseInputs {

    private PauseInputs() {

    }

    public static final String TICKS = "Ticks To Wait";

}

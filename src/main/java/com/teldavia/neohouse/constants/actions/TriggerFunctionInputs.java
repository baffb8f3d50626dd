/*
 * Defines labels for the function to trigger and for whether to trigger it for all players.
 */
package com.teldavia.neohouse.constants.actions;

public final class TriggerFunctionInputs {

    private TriggerFunctionInputs() {

    }

    public static final String FUNCTION = "Function";
    public static final String TRIGGER_FOR_ALL = "Trigger For All Players";

}

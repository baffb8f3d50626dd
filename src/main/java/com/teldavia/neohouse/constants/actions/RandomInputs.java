/*
 * Defines one string label for the actions input of a random action.
 */
package com.teldavia.neohouse.constants.actions;

public final class RandomInputs {

    private RandomInputs() {

    }

    public static final String ACTIONS = "Actions";

}

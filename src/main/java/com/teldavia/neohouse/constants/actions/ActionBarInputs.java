/*
 * Defines the single string label for a message input, in a class that cannot be instantiated.
 */
package com.teldavia.neohouse.constants.actions;

public final class ActionBarInputs {

    private ActionBarInputs() {

    }

    public static final String MESSAGE = "Message";

}

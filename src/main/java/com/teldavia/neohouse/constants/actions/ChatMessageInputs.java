/*
 * Defines one string label, Message, which is the same value as ActionBarInputs.MESSAGE.
 */
package com.teldavia.neohouse.constants.actions;

public final class ChatMessageInputs {

    private ChatMessageInputs() {

    }

    public static final String MESSAGE = "Message";

}

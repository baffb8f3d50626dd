package com.teldavia.neohouse.actions.actiontypes;

import com.teldavia.neohouse.actions.Action;
import com.teldavia.neohouse.utils.MessageUtils;

import net.minecraft.client.Minecraft;

/**
 * Shows a message in the player's own chat; nothing is sent to the server.
 */
public class ClientMessageAction extends Action {
    private final String text;
    private final boolean warning;

    /**
     * With warning set the message is shown as a warning, otherwise as a plain NeoHouse message.
     */
    public ClientMessageAction(String text, boolean warning) {
        this.text = text;
        this.warning = warning;
    }

    /**
     * Finishes in one call, so the message shows before the next action in the same group starts.
     */
    @Override
    public boolean run(Minecraft mc) {
        // Both kinds appear only in the local chat.
        if (warning) {
            MessageUtils.warningToChat(text);
        } else {
            MessageUtils.debugToChat(text);
        }
        return true;
    }
}

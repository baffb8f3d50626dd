package com.teldavia.neohouse.actions.actiontypes;

import com.teldavia.neohouse.actions.Action;

import net.minecraft.client.Minecraft;

/**
 * Sends a line as the chat box would: a leading "/" makes it a command.
 */
public class ChatAction extends Action {
    private final String text;

    public ChatAction(String text) {
        this.text = text;
    }

    @Override
    public boolean run(Minecraft mc) {
        // Only a leading "/" makes a command, which is sent without it: "/home" sends "home",
        // while " /home" is chat.
        if (text.startsWith("/")) {
            mc.player.connection.sendCommand(text.substring(1));
        } else {
            mc.player.connection.sendChat(text);
        }
        return true;
    }
}

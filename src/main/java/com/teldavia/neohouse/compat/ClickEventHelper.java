/*
 * Builds a chat click event that runs the given command string when the text is clicked.
 */
package com.teldavia.neohouse.compat;

import net.minecraft.network.chat.ClickEvent;

public final class ClickEventHelper {
    private ClickEventHelper() {}

    public static ClickEvent runCommand(String cmd) {
        return new ClickEvent.RunCommand(cmd);
    }
}

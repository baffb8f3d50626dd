/*
 * Shows mod messages in the local chat only, without sending them to the server. The debug, error
 * and warning variants share one formatter that splits text into lines and gives each line its own
 * colored prefix; the link variant builds a single warning with a clickable command. Each method
 * does nothing when no player exists.
 */
package com.teldavia.neohouse.utils;

import com.teldavia.neohouse.compat.ClickEventHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class MessageUtils {
    public static void rawLogToChat(String message) {
        if (Minecraft.getInstance().player != null) {
            Minecraft.getInstance().player.displayClientMessage(Component.literal(message), false);
        }
    }

    private static void sendPrefixedMultiline(Object message, String prefixText, ChatFormatting prefixColor, ChatFormatting bodyColor) {
        if (Minecraft.getInstance().player == null) return;
        // String.valueOf turns a null message into "null"; tabs become four spaces.
        String text = String.valueOf(message).replace("\t", "    ");
        // split drops trailing empty strings, so "a\n" gives one line, while an empty message
        // still gives one empty line with its prefix.
        String[] lines = text.split("\n");
        MutableComponent full = Component.empty();
        // e.g. errorToChat("a\nb") shows "[ERROR] a" and "[ERROR] b" on two lines of one chat
        // message.
        for (int i = 0; i < lines.length; i++) {
            Component prefix = Component.literal(prefixText).withStyle(prefixColor);
            Component body = Component.literal(lines[i]).withStyle(bodyColor);
            full.append(prefix).append(body);
            // No newline follows the last line, so the message does not end with a blank line.
            if (i < lines.length - 1) {
                full.append(Component.literal("\n"));
            }
        }
        Minecraft.getInstance().player.displayClientMessage(full, false);
    }

    public static void debugToChat(Object message) {
        // Aqua prefix with a gray body; the error and warning variants use one color for both.
        sendPrefixedMultiline(message, "[NEOHOUSE] ", ChatFormatting.AQUA, ChatFormatting.GRAY);
    }

    public static void errorToChat(Object message) {
        sendPrefixedMultiline(message, "[ERROR] ", ChatFormatting.RED, ChatFormatting.RED);
    }

    public static void warningToChat(Object message) {
        sendPrefixedMultiline(message, "[WARNING] ", ChatFormatting.YELLOW, ChatFormatting.YELLOW);
    }

    public static void warningToChatWithLink(String message, String linkText, String command) {
        // The message is not split into lines here, so it gets a single prefix.
        if (Minecraft.getInstance().player == null) return;
        MutableComponent full = Component.empty();
        full.append(Component.literal("[WARNING] ").withStyle(ChatFormatting.YELLOW));
        full.append(Component.literal(message).withStyle(ChatFormatting.YELLOW));
        full.append(Component.literal(" "));
        // The link text is wrapped in brackets, gold and underlined; clicking it runs command
        // through the click event from ClickEventHelper.runCommand.
        full.append(Component.literal("[" + linkText + "]")
                .withStyle(style -> style
                        .withColor(ChatFormatting.GOLD)
                        .withUnderlined(true)
                        .withClickEvent(ClickEventHelper.runCommand(command))));
        Minecraft.getInstance().player.displayClientMessage(full, false);
    }
}

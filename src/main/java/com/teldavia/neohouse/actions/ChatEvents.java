/*
 * Keeps a shared static list of WaitForChatActions and hands each system chat message the client
 * receives to them. A watcher registers with watch and leaves with unwatch or clear;
 * onChatReceived checks the message's plain text against every registered watcher and marks each
 * one that matches.
 */
package com.teldavia.neohouse.actions;

import com.teldavia.neohouse.NHConstants;
import com.teldavia.neohouse.actions.actiontypes.WaitForChatAction;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;

/**
 * Hands the server's chat messages to the running WaitForChatActions.
 */
@EventBusSubscriber(modid = NHConstants.MOD_ID, value = Dist.CLIENT)
public class ChatEvents {
    /**
     * A plain list, so a watcher added twice is held twice.
     */
    private static final List<WaitForChatAction> watchers = new ArrayList<>();

    public static void watch(WaitForChatAction watcher) {
        watchers.add(watcher);
    }

    public static void unwatch(WaitForChatAction watcher) {
        // Removes one occurrence only, so a watcher added twice stays watched after one unwatch.
        watchers.remove(watcher);
    }

    public static void clear() {
        watchers.clear();
    }

    /**
     * Only the server's own messages count (Housing's command replies), not other players' chat.
     */
    @SubscribeEvent
    public static void onChatReceived(ClientChatReceivedEvent.System event) {
        String text = event.getMessage().getString();
        for (WaitForChatAction watcher : watchers) {
            // No break: one message can mark several watchers in the same call.
            if (watcher.matches(text)) watcher.markMatched();
        }
    }
}

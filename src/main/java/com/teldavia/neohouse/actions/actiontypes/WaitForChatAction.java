/*
 * Waits for a chat message that contains a keyword, then lets a set number of further calls pass
 * before finishing. It registers with ChatEvents on its first run and unregisters on finishing or
 * on reset. matches tests a message, and markMatched moves the action into the delay phase.
 */
package com.teldavia.neohouse.actions.actiontypes;

import com.teldavia.neohouse.actions.Action;
import com.teldavia.neohouse.actions.ChatEvents;
import com.teldavia.neohouse.config.NeoHouseConfig;

import net.minecraft.client.Minecraft;

public class WaitForChatAction extends Action {
    private final String keyword;
    private final int extraDelayTicks;
    private boolean matched = false;
    private int extraWait = 0;
    private int ticksWaited = 0;
    private boolean registered = false;

    public WaitForChatAction(String keyword, int extraDelayTicks) {
        this.keyword = keyword;
        this.extraDelayTicks = extraDelayTicks;
    }

    @Override
    public boolean run(Minecraft mc) {
        if (!registered) {
            ChatEvents.watch(this);
            registered = true;
        }

        if (matched) {
            extraWait++;
            // Example: an extraDelayTicks of 2 finishes on the second call after the match, and 0
            // or 1 finishes on the first.
            if (extraWait >= extraDelayTicks) {
                ChatEvents.unwatch(this);
                return true;
            }
        } else {
            ticksWaited++;
            // A timeout also returns true, so a message that never arrives ends the wait without
            // an error, unlike in WaitForAction.
            if (ticksWaited > NeoHouseConfig.get().actionTimeoutTicks) {
                ChatEvents.unwatch(this);
                return true;
            }
        }
        return false;
    }

    public boolean matches(String message) {
        // This is a plain, case-sensitive substring test.
        return message.contains(keyword);
    }

    public void markMatched() {
        matched = true;
        extraWait = 0;
    }

    public void reset() {
        // Unregistering first means a reset during a wait leaves no stale watch, and the next run
        // registers again.
        ChatEvents.unwatch(this);
        matched = false;
        registered = false;
        ticksWaited = 0;
        extraWait = 0;
    }
}

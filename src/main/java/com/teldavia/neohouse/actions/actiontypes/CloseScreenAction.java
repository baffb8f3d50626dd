package com.teldavia.neohouse.actions.actiontypes;

import com.teldavia.neohouse.actions.Action;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

/**
 * Closes whatever screen is open; with nothing open it does nothing.
 */
public class CloseScreenAction extends Action {

    @Override
    public boolean run(Minecraft mc) {
        if (mc.screen instanceof AbstractContainerScreen<?>) {
            // Tells the server the container is closed, which setScreen(null) alone would not.
            mc.player.closeContainer();
        } else if (mc.screen != null) {
            // Any other screen is closed on the client alone.
            mc.setScreen(null);
        }
        // Finishes even when nothing was open, so repeating it changes nothing.
        return true;
    }
}

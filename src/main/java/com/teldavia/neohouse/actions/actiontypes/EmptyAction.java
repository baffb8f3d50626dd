package com.teldavia.neohouse.actions.actiontypes;

import com.teldavia.neohouse.actions.Action;

import net.minecraft.client.Minecraft;

/**
 * Does nothing; a branch that must exist but has nothing to do.
 */
public class EmptyAction extends Action {

    @Override
    public boolean run(Minecraft mc) {
        // Finishes at once, yet still counts its one step.
        return true;
    }
}

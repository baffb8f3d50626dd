package com.teldavia.neohouse.actions.actiontypes;

import com.teldavia.neohouse.actions.Action;
import com.teldavia.neohouse.utils.SequenceManager;

import net.minecraft.client.Minecraft;

/**
 * Runs the body only if this run created the symbol (see MarkCreatedAction).
 */
public class RunIfCreatedAction extends BranchAction {
    private final String key;

    public RunIfCreatedAction(String key, Action body) {
        // There is no else branch: when the key was not created, nothing runs and the body's steps
        // come off the total.
        super(body, null);
        this.key = key;
    }

    @Override
    protected Boolean choose(Minecraft mc) {
        return SequenceManager.wasCreated(key);
    }
}

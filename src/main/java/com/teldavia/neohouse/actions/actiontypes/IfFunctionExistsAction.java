/*
 * Branches on whether a function name was recorded earlier in the run, asking SequenceManager, so
 * a ReadFunctionNamesAction must have read the /function menu first for the check to find
 * anything.
 */
package com.teldavia.neohouse.actions.actiontypes;

import com.teldavia.neohouse.actions.Action;
import com.teldavia.neohouse.utils.SequenceManager;

import net.minecraft.client.Minecraft;

/**
 * Chooses by the function names ReadFunctionNamesAction read earlier in the run.
 */
public class IfFunctionExistsAction extends BranchAction {
    private final String name;

    public IfFunctionExistsAction(String name, Action ifExists, Action ifMissing) {
        super(ifExists, ifMissing);
        this.name = name;
    }

    @Override
    protected Boolean choose(Minecraft mc) {
        return SequenceManager.functionExists(name);
    }
}

package com.teldavia.neohouse.actions.actiontypes;

import com.teldavia.neohouse.actions.Action;
import com.teldavia.neohouse.utils.SequenceManager;

import net.minecraft.client.Minecraft;

/**
 * Notes that this run created the symbol (keys such as "fn:NAME" or "menu:NAME").
 */
public class MarkCreatedAction extends Action {
    private final String key;

    public MarkCreatedAction(String key) {
        this.key = key;
    }

    @Override
    public boolean run(Minecraft mc) {
        // Recorded when reached, so RunIfCreatedAction only sees keys marked by actions that ran
        // before it.
        SequenceManager.markCreated(key);
        return true;
    }
}

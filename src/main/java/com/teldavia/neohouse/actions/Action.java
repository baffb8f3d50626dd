package com.teldavia.neohouse.actions;

import net.minecraft.client.Minecraft;

/**
 * One step of a NeoHouse sequence. SequenceManager calls run once per client tick until it
 * returns true.
 */
public abstract class Action {

    /**
     * Returns true once the action has finished; throws InterruptActionException to stop the
     * whole run with its message.
     */
    public abstract boolean run(Minecraft mc);

    /**
     * The simple class name unless overridden, e.g. "ChatAction".
     */
    public String getDebugName() {
        return getClass().getSimpleName();
    }

    /**
     * The steps this action adds to the progress total.
     */
    public int countSteps() {
        // One by default. Containers override this to sum or bound their children's steps.
        return 1;
    }

    /**
     * Containers report true if any child does.
     */
    public boolean requiresCreative() {
        return false;
    }

    /**
     * Makes a finished action ready to run again; stateless actions need nothing.
     */
    public void reset() {
    }
}

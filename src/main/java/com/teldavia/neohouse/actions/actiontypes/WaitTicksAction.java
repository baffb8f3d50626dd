/*
 * Counts down a fixed number of calls: run returns false ticks times, then true. A ticks of 1
 * finishes on the second call and 0 or less on the first, and reset restores the full count.
 */
package com.teldavia.neohouse.actions.actiontypes;

import com.teldavia.neohouse.actions.Action;

import net.minecraft.client.Minecraft;

public class WaitTicksAction extends Action {
    private int ticks;
    private int ticksRemaining;

    public WaitTicksAction(int ticks) {
        this.ticks = ticks;
        this.ticksRemaining = ticks;
    }

    @Override
    public String getDebugName() {
        return "Wait " + ticks + " ticks";
    }

    @Override
    public boolean run(Minecraft mc) {
        if (ticksRemaining <= 0) return true;
        ticksRemaining--;
        return false;
    }

    public void reset() {
        ticksRemaining = ticks;
    }
}

package com.teldavia.neohouse.actions.actiontypes;

import com.teldavia.neohouse.actions.Action;
import com.teldavia.neohouse.utils.SequenceManager;

import net.minecraft.client.Minecraft;

/**
 * Runs one of two branches (null: nothing), chosen when it runs, since what it looks at is only
 * known during the run. Steps are counted as SearchAction counts them: one for the choice plus the
 * larger branch, the difference being taken off the total once the choice is made.
 */
abstract class BranchAction extends Action {
    private final Action ifTrue;
    private final Action ifFalse;
    /** Null until the choice is made. */
    private Boolean choice = null;

    BranchAction(Action ifTrue, Action ifFalse) {
        this.ifTrue = ifTrue;
        this.ifFalse = ifFalse;
    }

    /** The choice, or null to be asked again on the next tick. */
    protected abstract Boolean choose(Minecraft mc);

    @Override
    public boolean run(Minecraft mc) {
        if (choice == null) {
            choice = choose(mc);
            // Undecided: nothing is counted or run, and choose is asked again next tick.
            if (choice == null) return false;
            // Takes off the larger branch's excess. With branches of 5 and 2 steps the total held
            // 1 + 5 = 6, and choosing the 2-step branch removes 6 - 1 - 2 = 3.
            SequenceManager.addSteps(-(countSteps() - 1 - steps(taken())));
        }
        Action taken = taken();
        // A null branch finishes at once. The choice's own step is reported by the enclosing
        // group.
        if (taken == null) return true;
        if (!taken.run(mc)) return false;
        // A bare action reports its step here, as a group around it would.
        if (!(taken instanceof GroupAction)) SequenceManager.stepCompleted();
        return true;
    }

    private Action taken() {
        // Only valid once choice is set, since a null choice cannot be unboxed.
        return choice ? ifTrue : ifFalse;
    }

    private static int steps(Action branch) {
        return branch != null ? branch.countSteps() : 0;
    }

    @Override
    public int countSteps() {
        // For example, branches of 3 and 0 steps count 1 + 3 = 4.
        return 1 + Math.max(steps(ifTrue), steps(ifFalse));
    }

    @Override
    public boolean requiresCreative() {
        // True if either branch needs creative, because which one runs is not known beforehand.
        return (ifTrue != null && ifTrue.requiresCreative()) || (ifFalse != null && ifFalse.requiresCreative());
    }

    @Override
    public void reset() {
        choice = null;
        if (ifTrue != null) ifTrue.reset();
        if (ifFalse != null) ifFalse.reset();
    }
}

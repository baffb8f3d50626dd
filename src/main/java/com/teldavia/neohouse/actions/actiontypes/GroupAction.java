package com.teldavia.neohouse.actions.actiontypes;

import com.teldavia.neohouse.actions.Action;
import com.teldavia.neohouse.utils.SequenceManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

/**
 * Runs its actions in order. When one finishes the next starts in the same tick, so a wait that
 * follows a click or a command sees the screen as it was when the click was sent.
 */
public class GroupAction extends Action {
    private final List<Action> actions;
    /**
     * The action under way. It is kept across ticks, so the group resumes where it stopped.
     */
    private int index = 0;

    public GroupAction(List<Action> actions) {
        // A copy: the caller's list may be immutable, or a builder's list that keeps growing.
        this.actions = new ArrayList<>(actions);
    }

    @Override
    public boolean run(Minecraft mc) {
        // An empty group finishes on its first call and reports no steps.
        while (index < actions.size()) {
            Action current = actions.get(index);
            if (!current.run(mc)) return false;
            // A nested group reports its own actions' steps; it has none of its own.
            if (!(current instanceof GroupAction)) SequenceManager.stepCompleted();
            // Reset once finished: the same instance can come again (random weights repeat it).
            current.reset();
            index++;
        }
        return true;
    }

    @Override
    public int countSteps() {
        // For example, a click (1) and a nested two-step group count 3; an empty group counts 0.
        return actions.stream().mapToInt(Action::countSteps).sum();
    }

    @Override
    public boolean requiresCreative() {
        return actions.stream().anyMatch(Action::requiresCreative);
    }

    @Override
    public void reset() {
        index = 0;
        actions.forEach(Action::reset);
    }
}

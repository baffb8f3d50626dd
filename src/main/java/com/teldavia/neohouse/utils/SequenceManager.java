package com.teldavia.neohouse.utils;

import com.teldavia.neohouse.actions.Action;
import com.teldavia.neohouse.actions.ChatEvents;
import com.teldavia.neohouse.exceptions.InterruptActionException;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;

/**
 * Drives the execution of {@link Action}s.
 *
 * A single {@link Action} is set as the current action via {@link #startAction(Action)}.
 * {@link #tick(Minecraft)} advances the action one tick at a time.
 *
 * Error handling:
 *   - If an action throws {@link InterruptActionException}, the sequence is stopped and
 *     the error is reported to the user.
 *   - If an action throws any other exception, the sequence is aborted with an "unexpected error" message.
 */
public class SequenceManager {
    private static Action currentAction = null;

    // tracking info needed for ETA
    private static long startTimeMs = 0;
    private static int totalSteps = 0;
    private static int completedSteps = 0;

    /**
     * Names of objects created during the current run.
     * Cleared whenever a new action is started.
     */
    private static final Set<String> createdThisRun = new HashSet<>();

    // Names of functions known to exist; cleared whenever a new action is started
    private static final Set<String> existingFunctions = new HashSet<>();

    public static void markCreated(String name) { createdThisRun.add(name); }
    public static boolean wasCreated(String name) { return createdThisRun.contains(name); }

    public static void recordExistingFunction(String name) { existingFunctions.add(name); }
    public static boolean functionExists(String name) { return existingFunctions.contains(name); }

    // Resets the run state and makes the given action the current one
    public static void startAction(Action action) {
        // Clears chat events and per-run name sets before the new action runs, so earlier runs do
        // not affect it.
        ChatEvents.clear();
        createdThisRun.clear();
        existingFunctions.clear();
        currentAction = action;
        startTimeMs = System.currentTimeMillis();
        // The total can grow later through addSteps, so it is only a starting figure.
        totalSteps = action.countSteps();
        completedSteps = 0;
    }

    /**
     * Clears only the current action; counts and start time stay until the next startAction, and
     * the overlay resets when it sees nothing running.
     */
    public static void cancelAction() {
        currentAction = null;
        ChatEvents.clear();
    }

    public static boolean isRunning() {
        return currentAction != null;
    }

    public static void stepCompleted() {
        completedSteps++;
    }

    public static void addSteps(int n) {
        totalSteps += n;
    }

    public static long getElapsedMs() {
        return System.currentTimeMillis() - startTimeMs;
    }

    public static int getTotalSteps() { return totalSteps; }
    public static int getCompletedSteps() { return completedSteps; }


    /**
     * Called once per client tick; each guard below ends the run before the action is advanced.
     */
    public static void tick(Minecraft mc) {
        // Nothing running.
        if (currentAction == null) return;

        if (!HousingCheck.isInHousing()) {
            MessageUtils.errorToChat("Script stopped: not in Housing.");
            currentAction = null;
            return;
        }

        // If the action requires creative mode, ensure it is enabled.
        if (mc.player != null
                && !mc.player.getAbilities().instabuild
                && currentAction.requiresCreative()) {
            MessageUtils.errorToChat("Script stopped: creative mode is required for item actions.");
            currentAction = null;
            return;
        }

        boolean finished;
        try {
            finished = currentAction.run(mc);
        } catch (InterruptActionException e) {
            // Reports the exception's message, or its string form when the message is null, so
            // something is always printed.
            MessageUtils.errorToChat(e.getMessage() != null ? e.getMessage() : e.toString());
            currentAction = null;
            return;
        } catch (Exception e) {
            MessageUtils.errorToChat("Script aborted due to unexpected error: " + e);
            currentAction = null;
            return;
        }

        // A finished action is cleared like a cancelled one; the overlay then hides and resets on
        // its next frame.
        if (finished) {
            MessageUtils.debugToChat("Done!");
            currentAction = null;
            ChatEvents.clear();
        }
    }
}

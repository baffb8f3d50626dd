/*
 * Runs a container search as a state machine that moves on one step per call to run. It scans a
 * set of slots for an item matching a display name and/or item type, clicks the first match, waits
 * for the expected screen, then runs onFound. If nothing matches and the count of filled slots has
 * held still long enough, or the page has been scanned for too many calls, it clicks the last slot
 * of the set as a page button. It then searches again once a container screen is showing. With no
 * usable page button it runs onNotFound or throws. Both WaitForAction instances and the one-tick
 * wait are reused across steps and reset after each use, and SequenceManager.addSteps gets a
 * negative correction for the branch that does not run.
 */
package com.teldavia.neohouse.actions.actiontypes;

import com.teldavia.neohouse.actions.Action;
import com.teldavia.neohouse.exceptions.InterruptActionException;
import com.teldavia.neohouse.utils.SequenceManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;

public class SearchAction extends Action {
    /**
     * Slot indices into the open menu, scanned in order; null means every slot of the current
     * menu, resolved again on each run. The last entry doubles as the page button that is clicked
     * when nothing matches.
     */
    private final int[] primarySlots;
    private final String targetName;
    private final Item itemType;
    private final boolean leftClick;
    private final boolean includePlayerInventory;
    private final Action onFound;
    private final Action onNotFound;

    /**
     * These limits are counted in calls to run during STEP_SEARCH. The filled-slot count must hold
     * for 3 calls, a page gives up after 20 calls, and a settled page is rescanned once before the
     * page button is clicked.
     */
    private static final int STABLE_TICKS = 3;
    private static final int TIMEOUT_TICKS = 20;
    private static final int MAX_RECHECKS = 1;
    /**
     * -1 can never equal a real count, so the first scan after a reset always counts as a change
     * and sets stableTicks to 0.
     */
    private int lastNonEmptyCount = -1;
    private int stableTicks = 0;
    private int totalSearchTicks = 0;
    private int recheckCount = 0;

    /**
     * waitForUI follows a page-button click and waitForFound follows a match click. waitTick adds
     * one more call after either wait and is shared between them, so each branch resets it before
     * moving on.
     */
    private final WaitForAction waitForUI;
    private final WaitForAction waitForFound;
    private final WaitTicksAction waitTick = new WaitTicksAction(1);

    /**
     * Steps run SEARCH, then either WAIT_FOUND and FOUND, or CLICK_BACKUP followed by WAIT_UI back
     * to SEARCH or by NOT_FOUND, and end at DONE.
     */
    private enum Step {
        STEP_SEARCH,
        STEP_CLICK_BACKUP,
        STEP_WAIT_UI,
        STEP_WAIT_FOUND,
        STEP_FOUND,
        STEP_NOT_FOUND,
        STEP_DONE
    }

    private Step step = Step.STEP_SEARCH;

    /**
     * Searches a specific set of container slots. The last searched slot
     * is used as the back button fallback if the item is not found.
     */
    public SearchAction(int[] primarySlots, String targetName, Item itemType, boolean leftClick,
                        boolean includePlayerInventory, Class<? extends Screen> waitForAfterClick,
                        boolean waitForOpen, Action onFound, Action onNotFound) {
        this.primarySlots = primarySlots;
        this.targetName = targetName;
        this.itemType = itemType;
        this.leftClick = leftClick;
        this.includePlayerInventory = includePlayerInventory;
        this.onFound = onFound;
        this.onNotFound = onNotFound;
        // acceptIfAlreadyPresent is true here, so the page wait succeeds as soon as any container
        // screen is showing, even one already open when the wait starts.
        this.waitForUI = new WaitForAction(ContainerScreen.class, true, true);
        // When the expected screen is itself a ContainerScreen, one already present doesn't count,
        // since the search runs inside one; a new screen instance is required. A screen of any
        // other target class is accepted even if it is already open.
        this.waitForFound = new WaitForAction(waitForAfterClick, waitForOpen, waitForAfterClick != ContainerScreen.class);
    }

    /** Sub-GUI variant using the default player-inventory filter. */
    public SearchAction(int[] primarySlots, String targetName, Item itemType, boolean leftClick,
                        Class<? extends Screen> waitForAfterClick, boolean waitForOpen,
                        Action onFound, Action onNotFound) {
        this(primarySlots, targetName, itemType, leftClick, false, waitForAfterClick, waitForOpen, onFound, onNotFound);
    }

    /** Sub-GUI variant — waits for {@code waitForAfterClick} to open. */
    public SearchAction(int[] primarySlots, String targetName, Item itemType, boolean leftClick,
                        Class<? extends Screen> waitForAfterClick,
                        Action onFound, Action onNotFound) {
        this(primarySlots, targetName, itemType, leftClick, false, waitForAfterClick, true, onFound, onNotFound);
    }

    /** Search only the container area (excludes player inventory). */
    public SearchAction(int[] primarySlots, String targetName, Item itemType, boolean leftClick,
                        Action onFound, Action onNotFound) {
        this(primarySlots, targetName, itemType, leftClick, false, ContainerScreen.class, true, onFound, onNotFound);
    }

    /** Search all container slots, excluding the player inventory. */
    public SearchAction(String targetName, Item itemType, boolean leftClick,
                        Action onFound, Action onNotFound) {
        // With null slots, every slot of the open menu that is not backed by the player's
        // Inventory is searched.
        this(null, targetName, itemType, leftClick, false, ContainerScreen.class, true, onFound, onNotFound);
    }

    @Override
    public String getDebugName() {
        return "Search: " + (targetName != null ? targetName : "(item type)");
    }

    @Override
    public boolean run(Minecraft mc) {
        // With no player the action ends at once without searching.
        if (mc.player == null) return true;
        AbstractContainerMenu menu = mc.player.containerMenu;

        // Resolve the active slot set: explicit list, or every slot (player inventory only if included)
        int[] slots = primarySlots;
        // The slot set is recomputed on each call because the open menu can change between calls,
        // for instance after a page click.
        if (slots == null) {
            slots = menu.slots.stream()
                    .filter(s -> includePlayerInventory || !(s.container instanceof Inventory))
                    .mapToInt(s -> s.index)
                    .toArray();
        }

        if (step == Step.STEP_SEARCH) {
            int nonEmpty = 0;
            for (int idx : slots) {
                // Explicit indices outside the open menu are skipped rather than read.
                if (idx >= 0 && idx < menu.slots.size() && menu.getSlot(idx).hasItem()) {
                    nonEmpty++;
                }
            }

            // Example: with counts 0, 5, 5, 5, 5 on successive calls, stableTicks goes 0, 0, 1, 2,
            // 3, so the page counts as settled on the fifth call.
            if (nonEmpty != lastNonEmptyCount) {
                lastNonEmptyCount = nonEmpty;
                stableTicks = 0;
            } else {
                stableTicks++;
            }
            totalSearchTicks++;

            boolean found = false;
            for (int idx : slots) {
                if (idx < 0 || idx >= menu.slots.size()) continue;
                Slot s = menu.getSlot(idx);
                // Matches the exact displayed name; a null targetName matches by item type alone.
                if (s.hasItem()
                        && (targetName == null || s.getItem().getHoverName().getString().equals(targetName))
                        && (itemType == null || s.getItem().getItem() == itemType)) {
                    // Without gameMode no click can be sent, so the match is passed over and the
                    // scan goes on.
                    if (mc.gameMode != null) {
                        // The wait takes its start screen now, before a reply can replace it.
                        waitForFound.run(mc);
                        mc.gameMode.handleInventoryMouseClick(menu.containerId, idx,
                                leftClick ? 0 : 1, ClickType.PICKUP, mc.player);
                        step = Step.STEP_WAIT_FOUND;
                        // The counters are cleared so that a later search starts fresh.
                        resetStability();
                        found = true;
                        break;
                    }
                }
            }

            if (!found) {
                boolean settled = stableTicks >= STABLE_TICKS;
                boolean timedOut = totalSearchTicks >= TIMEOUT_TICKS;
                // While the page is neither settled nor timed out, scanning continues on the next
                // call.
                if (!settled && !timedOut) return false;
                recheckCount++;
                resetStability();
                // The first settle only raises recheckCount and rescans with fresh counters. A
                // second settle (recheckCount 2 > MAX_RECHECKS 1), or any timeout, moves on to the
                // page button.
                if (recheckCount > MAX_RECHECKS || timedOut) {
                    recheckCount = 0;
                    step = Step.STEP_CLICK_BACKUP;
                }
            }

        } else if (step == Step.STEP_CLICK_BACKUP) {
            // An empty slot set has no last slot to click, so the search stops with an error.
            if (slots.length == 0) {
                throw new InterruptActionException("No slots available to search.");
            }
            // The last searched slot is used as the back or next-page button, so slot order
            // matters.
            // An index past the open menu is no back button, as the search skipped it too.
            int last = slots[slots.length - 1];
            Slot arrow = last >= 0 && last < menu.slots.size() ? menu.getSlot(last) : null;
            // The page button counts only if its slot holds an item, and it is always
            // left-clicked, whatever leftClick says.
            if (arrow != null && arrow.hasItem() && mc.gameMode != null) {
                mc.gameMode.handleInventoryMouseClick(menu.containerId, arrow.index, 0, ClickType.PICKUP, mc.player);
                step = Step.STEP_WAIT_UI;
            } else {
                // No back button available — skip to not-found branch
                int taken = onFound != null ? onFound.countSteps() : 0;
                int notTaken = onNotFound != null ? onNotFound.countSteps() : 0;
                SequenceManager.addSteps(-Math.max(0, taken - notTaken));
                step = Step.STEP_NOT_FOUND;
            }

        } else if (step == Step.STEP_WAIT_UI) {
            // Both waits must report done on the same call; the && skips waitTick until waitForUI
            // succeeds. recheckCount is cleared so the new page gets a full settle-and-recheck
            // cycle.
            if (waitForUI.run(mc) && waitTick.run(mc)) {
                step = Step.STEP_SEARCH;
                recheckCount = 0;
                waitForUI.reset();
                waitTick.reset();
            }

        } else if (step == Step.STEP_WAIT_FOUND) {
            boolean done = waitForFound.run(mc) && waitTick.run(mc);
            if (done) {
                // This mirrors the not-found correction: with onFound at 1 and onNotFound at 4, 3
                // steps are removed, and nothing is removed when onFound is the larger.
                int taken = onFound != null ? onFound.countSteps() : 0;
                int notTaken = onNotFound != null ? onNotFound.countSteps() : 0;
                SequenceManager.addSteps(-Math.max(0, notTaken - taken));
                step = Step.STEP_FOUND;
                waitForFound.reset();
                waitTick.reset();
            }

        } else if (step == Step.STEP_FOUND) {
            // A null onFound finishes at once; otherwise onFound is polled until it returns true.
            if (onFound == null || onFound.run(mc)) {
                step = Step.STEP_DONE;
            }

        } else if (step == Step.STEP_NOT_FOUND) {
            // Without a not-found branch, a missed item is an error; a null targetName appears as
            // "null" in the message.
            if (onNotFound == null) {
                throw new InterruptActionException("Could not find item called '" + targetName + "'.");
            }
            if (onNotFound.run(mc)) {
                step = Step.STEP_DONE;
            }

        } else {
            // Only STEP_DONE reaches this return. Every transition above returns false, so the
            // action reports completion on the call after its branch ends.
            return true;
        }

        return false;
    }

    @Override
    public int countSteps() {
        // The count is one step for the search plus the longer branch, since which branch runs
        // isn't known beforehand; run corrects the total once it is.
        int taken = onFound != null ? onFound.countSteps() : 0;
        int notTaken = onNotFound != null ? onNotFound.countSteps() : 0;
        return 1 + Math.max(taken, notTaken);
    }

    @Override
    public boolean requiresCreative() {
        // Creative mode is required if either branch requires it.
        return (onFound != null && onFound.requiresCreative()) ||
               (onNotFound != null && onNotFound.requiresCreative());
    }

    @Override
    public void reset() {
        // The step, the counters, all waits and both branches are reset so the same instance can
        // run again from a fresh search.
        step = Step.STEP_SEARCH;
        recheckCount = 0;
        resetStability();
        waitForUI.reset();
        waitForFound.reset();
        waitTick.reset();
        if (onFound != null) onFound.reset();
        if (onNotFound != null) onNotFound.reset();
    }

    private void resetStability() {
        lastNonEmptyCount = -1;
        stableTicks = 0;
        // totalSearchTicks is cleared as well, so the 20-call timeout restarts after each recheck,
        // match or page click.
        totalSearchTicks = 0;
    }
}

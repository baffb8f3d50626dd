package com.teldavia.neohouse.actions.actiontypes;

import com.teldavia.neohouse.actions.Action;
import com.teldavia.neohouse.config.NeoHouseConfig;
import com.teldavia.neohouse.constants.Others;
import com.teldavia.neohouse.utils.ActionBuilder;
import com.teldavia.neohouse.utils.SequenceManager;

import net.minecraft.client.Minecraft;

/**
 * Deletes the entries of the open menu one by one, always the one in the first slot (the rest
 * move up), until that slot stays empty. The menu is open again at the end. How many there are is
 * only seen during the run, so the steps of each deletion are added to the total as it starts.
 */
public class DeleteAllAction extends Action {
    /**
     * Housing's list menus show their entries from slot 10 on, inside a border, as /eventaction
     * shows the events (constants/Event.java).
     */
    protected static final int FIRST_ENTRY = 10;

    /**
     * Menu index of the entry that is always the one deleted; later entries move into it.
     */
    private final int firstSlot;
    /** Null in an action editor. */
    private final String deleteLabel;
    private final MenuSettle settle = new MenuSettle();
    /** The deletion under way; null while the menu settles. */
    private Action deletion = null;

    /** The contents of an action editor: a right click removes an action. */
    public DeleteAllAction(int firstSlot) {
        this(firstSlot, null);
    }

    /**
     * A list menu: each entry is deleted as ActionBuilder.removeFunctionIfPresent does, through
     * its settings (a right click), the delete button labelled deleteLabel and the confirmation.
     */
    protected DeleteAllAction(int firstSlot, String deleteLabel) {
        this.firstSlot = firstSlot;
        this.deleteLabel = deleteLabel;
    }

    /**
     * Built anew for each deletion, so every deletion starts with fresh action state and is
     * counted again.
     */
    private Action deleteFirst() {
        if (deleteLabel == null) {
            // A right click, then clickDelay ticks so the menu can change before the slot is
            // checked again.
            return new ActionBuilder()
                    .append(new SlotAction(firstSlot, false))
                    .append(new WaitTicksAction(NeoHouseConfig.get().clickDelay))
                    .get();
        }
        return new ActionBuilder()
                .clickSlotAndWait(firstSlot, false)
                .search(deleteLabel)
                .clickSlotAndWait(Others.GENERAL_CONFIRM, true)
                .get();
    }

    @Override
    public boolean run(Minecraft mc) {
        // Between deletions the menu must settle, otherwise the first slot could still show the
        // entry just removed.
        if (deletion == null) {
            if (!settle.settled(mc)) return false;
            // A settled, empty first slot ends the action, also when the menu held nothing at the
            // start.
            if (!mc.player.containerMenu.getSlot(firstSlot).hasItem()) return true;
            deletion = deleteFirst();
            // The total grows with the entries found: four entries of n steps each add 4n over the
            // run.
            SequenceManager.addSteps(deletion.countSteps());
        }
        if (!deletion.run(mc)) return false;
        // Cleared so the next tick settles again before looking. Returning false keeps going until
        // the slot stays empty.
        deletion = null;
        settle.reset();
        return false;
    }

    @Override
    public void reset() {
        deletion = null;
        settle.reset();
    }
}

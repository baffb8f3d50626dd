package com.teldavia.neohouse.actions.actiontypes;

import com.teldavia.neohouse.actions.Action;

import net.minecraft.client.Minecraft;

/**
 * Chooses by whether a slot of the open menu is empty, once the menu's items have settled.
 */
public class CheckSlotEmptyAction extends BranchAction {
    private final int slot;
    private final MenuSettle settle = new MenuSettle();

    public CheckSlotEmptyAction(int slot, Action ifEmpty, Action ifNotEmpty) {
        super(ifEmpty, ifNotEmpty);
        this.slot = slot;
    }

    @Override
    protected Boolean choose(Minecraft mc) {
        // Undecided while items still arrive, so a slot filled late is not read as empty.
        if (!settle.settled(mc)) return null;
        // true (empty) takes the first branch.
        return !mc.player.containerMenu.getSlot(slot).hasItem();
    }

    @Override
    public void reset() {
        super.reset();
        // The settle count starts over, so a repeated run waits again.
        settle.reset();
    }
}

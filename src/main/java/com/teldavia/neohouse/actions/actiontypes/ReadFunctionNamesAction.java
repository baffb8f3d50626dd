package com.teldavia.neohouse.actions.actiontypes;

import com.teldavia.neohouse.actions.Action;
import com.teldavia.neohouse.utils.SequenceManager;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

/**
 * Records the name of every function listed in the open /function menu, page by page, for
 * IfFunctionExistsAction. The menu stays open.
 */
public class ReadFunctionNamesAction extends Action {
    private final MenuSettle settle = new MenuSettle();
    private final WaitForAction waitForPage = new WaitForAction(ContainerScreen.class, true);
    /**
     * True between clicking the next-page arrow and the new page appearing.
     */
    private boolean turningPage = false;

    @Override
    public boolean run(Minecraft mc) {
        if (turningPage) {
            if (!waitForPage.run(mc)) return false;
            // Reset so the next page turn waits for its own screen.
            waitForPage.reset();
            turningPage = false;
        }
        if (!settle.settled(mc)) return false;

        // Only the menu's own slots, without the player's inventory. In a 54-slot chest the first
        // 45 slots are read, and slot 53 is the arrow.
        List<Slot> menuSlots = mc.player.containerMenu.slots.stream()
                .filter(s -> !(s.container instanceof Inventory))
                .toList();
        // The bottom row holds the controls (constants/Others.java), so only the rows above it are
        // functions. Names are read as SearchAction matches them.
        for (Slot s : menuSlots.subList(0, Math.max(0, menuSlots.size() - 9))) {
            // Names add up across pages over the run, since nothing is cleared here.
            if (s.hasItem()) SequenceManager.recordExistingFunction(s.getItem().getHoverName().getString());
        }
        // As in SearchAction, the last slot is the next-page arrow; it is empty on the last page.
        Slot next = menuSlots.getLast();
        // An empty arrow slot means this is the last page: done, with the menu left open.
        if (!next.hasItem()) return true;
        // The first run notes the page being left, before a reply can replace it, so the wait
        // ends on the next one.
        waitForPage.run(mc);
        // Clicked only after the wait above has noted the current page.
        mc.gameMode.handleInventoryMouseClick(mc.player.containerMenu.containerId, next.index, 0, ClickType.PICKUP, mc.player);
        // The new page must settle before its names are read.
        settle.reset();
        turningPage = true;
        return false;
    }

    @Override
    public void reset() {
        settle.reset();
        waitForPage.reset();
        turningPage = false;
    }
}

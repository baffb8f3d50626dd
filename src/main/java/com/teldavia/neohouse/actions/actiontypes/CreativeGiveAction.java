package com.teldavia.neohouse.actions.actiontypes;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.teldavia.neohouse.actions.Action;
import com.teldavia.neohouse.compat.ItemParseHelper;
import com.teldavia.neohouse.exceptions.InterruptActionException;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

/**
 * Puts an item, given as SNBT, into a slot of the player's inventory menu (creative only); a null
 * item empties the slot. The SNBT is read when the action runs, so a bad item stops the run and
 * never the compile.
 */
public class CreativeGiveAction extends Action {
    /**
     * Hotbar index 7 (hotbar slots start at 36 in the inventory menu): in an open chest menu this
     * is the second-to-last slot, which ActionBuilder.customItem clicks next.
     */
    private static final int DEFAULT_SLOT = 43;

    /**
     * Null empties the slot.
     */
    private final String snbt;
    private final int slot;

    public CreativeGiveAction(String snbt) {
        this(snbt, DEFAULT_SLOT);
    }

    /**
     * slot indexes the player's inventory menu, where the hotbar is 36 to 44.
     */
    public CreativeGiveAction(String snbt, int slot) {
        this.snbt = snbt;
        this.slot = slot;
    }

    @Override
    public boolean run(Minecraft mc) {
        ItemStack stack = ItemStack.EMPTY;
        if (snbt != null) {
            try {
                // An empty result and a syntax error both stop the run, each with its own message.
                stack = ItemParseHelper.parse(snbt, mc.level)
                        .orElseThrow(() -> new InterruptActionException("Not a valid item: " + snbt));
            } catch (CommandSyntaxException e) {
                throw new InterruptActionException("Could not read item data: " + e.getMessage());
            }
        }
        // The server does not send a creative slot back, so the client's copy is set here too.
        mc.player.inventoryMenu.getSlot(slot).set(stack);
        // The client's slot is already set when this is sent, so a later action in the same tick
        // sees the item.
        mc.gameMode.handleCreativeModeItemAdd(stack, slot);
        return true;
    }

    @Override
    public boolean requiresCreative() {
        // Always true, even when the action only empties the slot.
        return true;
    }
}

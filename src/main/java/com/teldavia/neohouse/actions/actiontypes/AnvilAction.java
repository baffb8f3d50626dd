package com.teldavia.neohouse.actions.actiontypes;

import com.teldavia.neohouse.actions.Action;
import com.teldavia.neohouse.exceptions.InterruptActionException;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.world.inventory.ClickType;

/**
 * Types the text into the open anvil's name field and takes the renamed result, which submits it.
 *
 * <p>Like SignAction, finds the private name field by its type rather than by its name.</p>
 */
public class AnvilAction extends Action {
    /** The anvil menu's result slot. */
    private static final int RESULT_SLOT = 2;

    private final String text;

    /**
     * Null when no EditBox field exists; run then throws, so class loading does not fail.
     */
    private static final Field NAME_FIELD;
    static {
        // Only fields declared on AnvilScreen itself are searched, and the first EditBox found is
        // used.
        Field found = null;
        for (Field f : AnvilScreen.class.getDeclaredFields()) {
            if (f.getType() == EditBox.class) {
                // Made accessible once here, so every run can read the field.
                f.setAccessible(true);
                found = f;
                break;
            }
        }
        NAME_FIELD = found;
    }

    public AnvilAction(String text) {
        this.text = text;
    }

    @Override
    public boolean run(Minecraft mc) {
        // Any other open screen stops the run rather than clicking a slot of the wrong menu.
        if (!(mc.screen instanceof AnvilScreen anvil)) {
            throw new InterruptActionException("Not in anvil screen.");
        }
        if (NAME_FIELD == null) {
            throw new InterruptActionException("Could not locate anvil name field via reflection.");
        }
        try {
            // The field's responder sets the menu's item name and sends the rename to the server.
            ((EditBox) NAME_FIELD.get(anvil)).setValue(text);
        } catch (IllegalAccessException e) {
            throw new InterruptActionException("Could not write anvil text: " + e.getMessage());
        }
        // Must follow setValue: a left click on the result slot takes the item under the name just
        // set.
        mc.gameMode.handleInventoryMouseClick(mc.player.containerMenu.containerId, RESULT_SLOT, 0, ClickType.PICKUP, mc.player);
        // Finishes in a single tick.
        return true;
    }
}

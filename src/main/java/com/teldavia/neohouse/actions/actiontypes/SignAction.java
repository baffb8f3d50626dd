package com.teldavia.neohouse.actions.actiontypes;

import com.teldavia.neohouse.actions.Action;
import com.teldavia.neohouse.exceptions.InterruptActionException;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractSignEditScreen;

/**
 * Fills the first line of the currently open sign edit screen and closes it.
 *
 * <p>Uses a static reflection scan to locate the {@code String[]} messages field
 * by type rather than by name.</p>
 */
public class SignAction extends Action {
    private final String text;

    /**
     * Null when no String[] field exists; run then throws, so class loading does not fail.
     */
    private static final Field MESSAGES_FIELD;
    static {
        // Scan for the first String[] field.
        Field found = null;
        // Only the first matching field is kept, so a second String[] field added to the class
        // could be picked instead.
        for (Field f : AbstractSignEditScreen.class.getDeclaredFields()) {
            if (f.getType() == String[].class) {
                f.setAccessible(true);
                found = f;
                break;
            }
        }
        MESSAGES_FIELD = found;
    }

    public SignAction(String text) {
        this.text = text;
    }

    @Override
    public boolean run(Minecraft mc) {
        if (mc.screen instanceof AbstractSignEditScreen sign) {
            if (MESSAGES_FIELD == null) {
                throw new InterruptActionException("Could not locate sign messages field via reflection.");
            }
            try {
                // The array is edited in place, so only line 0 changes and the other lines stay as
                // they were.
                String[] msgs = (String[]) MESSAGES_FIELD.get(sign);
                if (msgs != null && msgs.length > 0) {
                    msgs[0] = text;
                }
            } catch (IllegalAccessException e) {
                throw new InterruptActionException("Could not write sign text: " + e.getMessage());
            }
            // Closing the screen is what applies the edited text; it runs even when the array is
            // empty.
            sign.onClose();
            return true;
        }
        throw new InterruptActionException("Not in sign edit screen.");
    }
}

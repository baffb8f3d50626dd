/*
 * Waits until a screen of the given class or a subclass opens or closes, returning false on each
 * call until then. The screen showing on the first call after construction or reset is kept, so
 * that a wait for an opening ignores a screen that was already up. acceptIfAlreadyPresent lifts
 * that rule. A wait that lasts longer than the configured action timeout throws.
 */
package com.teldavia.neohouse.actions.actiontypes;

import com.teldavia.neohouse.actions.Action;
import com.teldavia.neohouse.config.NeoHouseConfig;
import com.teldavia.neohouse.exceptions.InterruptActionException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class WaitForAction extends Action {
    private final Class<? extends Screen> screenClass;
    private final boolean waitForOpen;
    private final boolean acceptIfAlreadyPresent;
    private Screen screenAtStart = null;
    private boolean initialized = false;
    private int ticksWaited = 0;

    public WaitForAction(Class<? extends Screen> screenClass, boolean waitForOpen) {
        this(screenClass, waitForOpen, false);
    }

    public WaitForAction(Class<? extends Screen> screenClass, boolean waitForOpen, boolean acceptIfAlreadyPresent) {
        this.screenClass = screenClass;
        this.waitForOpen = waitForOpen;
        this.acceptIfAlreadyPresent = acceptIfAlreadyPresent;
    }

    @Override
    public boolean run(Minecraft mc) {
        // The start screen is captured only once, so a caller that needs the screen from before a
        // click calls run before clicking, as SearchAction does.
        if (!initialized) {
            screenAtStart = mc.screen;
            initialized = true;
        }

        ticksWaited++;
        // The timeout counts calls to run, and going past actionTimeoutTicks ends the wait with an
        // error.
        if (ticksWaited > NeoHouseConfig.get().actionTimeoutTicks) {
            throw new InterruptActionException("Timed out waiting for screen to " + (waitForOpen ? "open" : "close") + ".");
        }

        Screen current = mc.screen;
        if (waitForOpen) {
            if (current != null && screenClass.isAssignableFrom(current.getClass())) {
                boolean alreadyAtTargetOnInit = screenAtStart != null && screenClass.isAssignableFrom(screenAtStart.getClass());
                // Example: waiting for ContainerScreen while container A is open at the start, A
                // itself gives false unless acceptIfAlreadyPresent is set, while a newly opened
                // container B gives true.
                return current != screenAtStart || (acceptIfAlreadyPresent && alreadyAtTargetOnInit);
            }
            return false;
        } else {
            // A wait for a close succeeds when no screen is open or the open one is of another
            // class.
            return current == null || !screenClass.isAssignableFrom(current.getClass());
        }
    }

    @Override
    public String getDebugName() {
        return "Wait for screen to " + (waitForOpen ? "open" : "close") + ": " + screenClass.getSimpleName();
    }

    /**
     * Clears the start screen and the timeout count so that the next run starts a new wait.
     */
    public void reset() {
        initialized = false;
        screenAtStart = null;
        ticksWaited = 0;
    }
}

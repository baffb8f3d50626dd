package com.teldavia.neohouse;

import com.teldavia.neohouse.ui.HomeScreen;
import com.teldavia.neohouse.ui.InputDialogScreen;
import com.teldavia.neohouse.ui.NeoHouseScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class NeoHouseScreens {

    private NeoHouseScreens() {}

    /** Last NeoHouse screen open, restored on reopen. */
    private static Screen lastScreen = null;

    /** Remembers the current screen while it's a NeoHouse screen (input dialogs
     *  excluded), called every tick. */
    public static void track() {
        Screen current = Minecraft.getInstance().screen;
        // Input dialogs are skipped so reopening never restores a dialog whose callback has
        // already run or was dismissed.
        if (current instanceof NeoHouseScreen && !(current instanceof InputDialogScreen)) {
            lastScreen = current;
        }
    }

    /** Opens the last NeoHouse screen, falling back to the home screen; does
     *  nothing if a NeoHouse screen is already open. */
    public static void openOrRestore() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        // Keeps the open key from replacing, and losing, a NeoHouse screen that is already
        // showing.
        if (mc.screen instanceof NeoHouseScreen) return;
        // The stored instance is reused, so a restored screen keeps its state, such as the browsed
        // folder.
        Screen target = (lastScreen != null) ? lastScreen : new HomeScreen(CommandActions::getScriptsDir);
        mc.setScreen(target);
    }
}

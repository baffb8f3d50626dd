package com.teldavia.neohouse;

import com.teldavia.neohouse.ui.SyntaxEditorWidget;
import com.teldavia.neohouse.utils.MessageUtils;
import com.teldavia.neohouse.utils.ScriptOverlayRenderer;
import com.teldavia.neohouse.utils.SequenceManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import org.lwjgl.glfw.GLFW;

/**
 * Receives client tick, key and GUI render events on the game event bus via
 * {@link EventBusSubscriber}.
 */
@EventBusSubscriber(modid = NHConstants.MOD_ID, value = Dist.CLIENT)
public class TickDriver {

    /**
     * Holds only one screen: a second request in the same tick replaces the first.
     */
    private static Screen pendingScreen = null;

    /** Queues a screen to be opened on the next client tick. */
    public static void openScreenNextTick(Screen screen) {
        pendingScreen = screen;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        if (pendingScreen != null) {
            // Cleared only after setScreen, so a screen queued during setScreen itself would be
            // lost.
            Minecraft.getInstance().setScreen(pendingScreen);
            pendingScreen = null;
        }
        // Runs after the pending screen opens, so a screen just opened is tracked in the same
        // tick.
        NeoHouseScreens.track(); // remember the current NeoHouse screen for reopen
        // Runs on every client tick, including while no script is running.
        SequenceManager.tick(Minecraft.getInstance());
    }

    @SubscribeEvent
    public static void onKey(InputEvent.Key event) {
        // Only presses count; repeats (2) and releases (0) are ignored, so holding a key triggers
        // once.
        if (event.getAction() != GLFW.GLFW_PRESS) {
            return;
        }
        // A key typed into a text field (chat, a dialog, the code editor) is text, not a command.
        Screen screen = Minecraft.getInstance().screen;
        if (screen != null && (screen.getFocused() instanceof EditBox || screen.getFocused() instanceof SyntaxEditorWidget)) {
            return;
        }
        // Open/restore NeoHouse screen
        if (KeyCompatHelper.matches(CancelKeybind.OPEN_KEY, event)) {
            // The open key is checked first; if both mappings share a key, opening wins and cancel
            // never runs.
            NeoHouseScreens.openOrRestore();
            return;
        }
        if (!KeyCompatHelper.matches(CancelKeybind.CANCEL_KEY, event)) return;
        if (!SequenceManager.isRunning()) return;
        SequenceManager.cancelAction();
        MessageUtils.debugToChat("Script cancelled.");
    }

    /**
     * The script progress overlay, drawn once per frame on top: after the HUD when no screen is
     * open, else after the open screen (the HUD is drawn under it), so it shows over the menus
     * that stay open during a run.
     */
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (Minecraft.getInstance().screen == null) renderOverlay(event.getGuiGraphics());
    }

    @SubscribeEvent
    public static void onRenderScreen(ScreenEvent.Render.Post event) {
        renderOverlay(event.getGuiGraphics());
    }

    private static void renderOverlay(GuiGraphics g) {
        ScriptOverlayRenderer.render(g, Minecraft.getInstance(), g.guiWidth(), g.guiHeight());
    }
}

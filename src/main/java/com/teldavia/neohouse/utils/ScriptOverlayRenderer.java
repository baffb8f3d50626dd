/*
 * Draws a progress box in the bottom-right corner each frame while SequenceManager reports a
 * running script, with elapsed time or ETA, a step count, a progress bar and an optional spinning
 * mob. render stamps each newly completed step into a fixed ring buffer of times and derives the
 * ETA from the spread of those stamps. All state is static and is reset on any frame where no
 * script runs, so each run starts with an empty window and no cached mob.
 */
package com.teldavia.neohouse.utils;

import com.teldavia.neohouse.compat.RenderHelper;
import com.teldavia.neohouse.config.NeoHouseConfig;
import com.teldavia.neohouse.config.UITheme;
import com.teldavia.neohouse.platform.Platforms;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Draws a floating info box in the bottom-right corner of the screen while a script is running.
 *
 * Shows:
 *   - Elapsed time since script start
 *   - ETA (estimated time remaining, based on recent step throughput)
 *   - Steps completed / total steps
 *   - Visual progress bar
 *   - Rotating mob above the box (if showScriptMob is enabled in config)
 *
 * Mob creation and drawing are routed through {@link com.teldavia.neohouse.compat.RenderHelper}.
 */
public class ScriptOverlayRenderer {

    /**
     * Ring buffer of step completion times: windowHead is the next slot to write and windowSize
     * counts filled slots, capped at WINDOW.
     */
    private static final int WINDOW = 40;
    private static final long[] stepTimes = new long[WINDOW];
    private static int  windowHead      = 0;
    private static int  windowSize      = 0;
    /**
     * -1 means the first frame of a run has not been seen yet; displayCompleted only grows during
     * a run.
     */
    private static int  lastCompleted   = -1;
    private static int  displayCompleted = 0;

    /**
     * The entity is rebuilt only when the configured id changes, so a null entity with a matching
     * id is not retried until the id changes or the run ends.
     */
    @Nullable private static String       cachedMobId     = null;
    @Nullable private static LivingEntity cachedMobEntity = null;

    private static final long MOB_SPIN_PERIOD_MS = 3000L;
    private static final float MOB_SCALE_BASE   = 35.0f;
    private static final int   MOB_SCALE_MIN    = 8;
    private static final int   MOB_SCALE_MAX    = 55;
    private static final int   MOB_BOX_GAP = 2;

    public static void render(GuiGraphics gfx, Minecraft mc, int screenW, int screenH) {
        if (!SequenceManager.isRunning()) {
            windowHead          = 0;
            windowSize          = 0;
            lastCompleted       = -1;
            displayCompleted    = 0;
            cachedMobId         = null;
            cachedMobEntity     = null;
            return;
        }

        long now         = System.currentTimeMillis();
        int  completed   = SequenceManager.getCompletedSteps();
        int  total       = SequenceManager.getTotalSteps();
        long elapsedMs   = SequenceManager.getElapsedMs();

        // On a run's first frame the current count is adopted without stamping, so only steps seen
        // completing get times.
        if (lastCompleted < 0) lastCompleted = completed;
        // Several steps finished in one frame all get the same timestamp.
        while (lastCompleted < completed) {
            stepTimes[windowHead] = now;
            windowHead = (windowHead + 1) % WINDOW;
            windowSize = Math.min(windowSize + 1, WINDOW);
            lastCompleted++;
        }

        displayCompleted = Math.max(displayCompleted, completed);
        // Keeps the shown total from falling below the completed count.
        int safeTotal = Math.max(total, displayCompleted);

        String line2;
        if (windowSize >= 2 && safeTotal > displayCompleted) {
            // With windowHead 5 and windowSize 3, the oldest stamp is at (5-3+40)%40 = 2; three
            // stamps span two intervals, so 4000 ms gives 2000 ms per step and 10 steps left give
            // "~20s remaining".
            int oldestIdx = (windowHead - windowSize + WINDOW) % WINDOW;
            long windowMs = now - stepTimes[oldestIdx];
            // A zero span, from stamps taken in the same millisecond, falls back to elapsed time.
            if (windowMs > 0) {
                long msPerStep = windowMs / (windowSize - 1);
                long remaining = msPerStep * (safeTotal - displayCompleted);
                line2 = "~" + formatTime(remaining) + " remaining";
            } else {
                line2 = formatTime(elapsedMs) + " elapsed";
            }
        } else {
            line2 = formatTime(elapsedMs) + " elapsed";
        }

        String line1     = "NeoHouse - Running...";
        String line3     = displayCompleted + " / " + safeTotal + " steps";
        String line4     = "Press [" + Platforms.get().getCancelKeyName() + "] to stop";

        Font font    = mc.font;
        int padding  = 5;
        int lineH    = font.lineHeight + 2;
        int barH     = 4;

        int textW = Math.max(font.width(line1),
                             Math.max(font.width(line3), font.width(line4)));
        int boxW  = textW + padding * 2;
        // Four text rows, the bar, a 4-pixel gap under the bar and padding above and below.
        int boxH  = lineH * 4 + barH + 4 + padding * 2;

        // Clamped to 2 so the box stays on screen when it is wider or taller than the space left.
        int x = Math.max(2, screenW - boxW - 5);
        int y = Math.max(2, screenH - boxH - 5);

        gfx.fill(x, y, x + boxW, y + boxH, 0xAA000000);

        int ty = y + padding;
        gfx.drawString(font, line1, x + padding, ty, 0xFFFFFFFF, false);
        ty += lineH;
        gfx.drawString(font, line2, x + padding, ty, 0xFFAAAAAA, false);
        ty += lineH;

        int barX = x + padding, barW = boxW - padding * 2;
        UITheme theme = NeoHouseConfig.get().uiTheme;
        gfx.fill(barX, ty, barX + barW, ty + barH, 0xFF333333);
        // The long product avoids int overflow; barW 100 with 3 of 12 steps fills 25 pixels.
        int fill = safeTotal > 0
                ? (int) Math.min(barW, (long) barW * displayCompleted / safeTotal) : 0;
        gfx.fill(barX, ty, barX + fill, ty + barH, theme.accent());
        ty += barH + 4;

        gfx.drawString(font, line3, x + padding, ty, 0xFF888888, false);
        ty += lineH;
        gfx.drawString(font, line4, x + padding, ty, 0xFF666666, false);

        renderScriptMob(gfx, mc, x + boxW / 2, y, now);
    }

    /**
     * Draws the rotating mob above the control box. The drawing itself is
     * delegated to {@link RenderHelper#renderSpinningEntity}.
     */
    private static void renderScriptMob(GuiGraphics gfx, Minecraft mc, int centerX, int boxTopY, long now) {
        NeoHouseConfig cfg = NeoHouseConfig.get();
        if (!cfg.showScriptMob || mc.level == null) return;

        String mobId = cfg.scriptMobId;
        if (!mobId.equals(cachedMobId)) {
            cachedMobEntity = RenderHelper.createEntity(mc, mobId);
            cachedMobId = mobId;
        }
        if (cachedMobEntity == null) return;

        // One turn every 3000 ms: now % 3000 = 750 gives 90 degrees.
        float angle = (float) (now % MOB_SPIN_PERIOD_MS) / MOB_SPIN_PERIOD_MS * 360.0f;

        float bbMax = Math.max(cachedMobEntity.getBbHeight(), cachedMobEntity.getBbWidth());
        // Scale falls as the mob's larger box side grows: 1.8 gives 35/1.8 ≈ 19; sides under 0.3
        // count as 0.3, and the result is clamped to 8..55.
        int mobScale = (int) Math.max(MOB_SCALE_MIN,
                Math.min(MOB_SCALE_MAX, MOB_SCALE_BASE / Math.max(0.3f, bbMax)));
        int feetY = boxTopY - MOB_BOX_GAP;

        RenderHelper.renderSpinningEntity(gfx, mc, cachedMobEntity, centerX, feetY, mobScale, angle);
    }

    /**
     * Whole seconds only: 5000 ms gives "05s" and 65000 ms gives "01min 05s".
     */
    private static String formatTime(long ms) {
        long s = ms / 1000;
        if (s < 60) return String.format("%02ds", s);
        return String.format("%02dmin %02ds", s / 60, s % 60);
    }
}

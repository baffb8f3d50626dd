/*
 * Builds the main menu. init lays out four buttons and picks one hint from a shared static list.
 * Each button replaces the current screen with a child screen that gets this one as its parent.
 * render draws the themed gradient and a translucent card holding the logo, scaled title,
 * subtitle, divider and version line, then the buttons, a line below the card and the stored hint
 * at the bottom. Theme and opacity are read from NeoHouseConfig on every frame, so config changes
 * appear without reopening, while the hint changes only when init runs.
 */
package com.teldavia.neohouse.ui;

import com.teldavia.neohouse.CommandActions;
import com.teldavia.neohouse.compat.PoseHelper;
import com.teldavia.neohouse.compat.RenderHelper;
import com.teldavia.neohouse.config.NeoHouseConfig;
import com.teldavia.neohouse.config.UIOpacity;
import com.teldavia.neohouse.config.UITheme;
import com.teldavia.neohouse.platform.Platforms;
import com.teldavia.neohouse.ui.hint.HintProvider;
import com.teldavia.neohouse.ui.hint.RandomNumberHint;
import com.teldavia.neohouse.ui.hint.RareHint;
import com.teldavia.neohouse.ui.hint.RecurseHint;
import com.teldavia.neohouse.ui.hint.SeasonalHint;
import com.teldavia.neohouse.ui.hint.TipHint;

import java.nio.file.Path;
import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;

/**
 * Main NeoHouse screen. Has "Files", "Music", "Help" and "Config" buttons
 * that open the matching screens. A random hint is displayed at the bottom,
 * and the NeoHouse logo is rendered at the top of a card.
 */
public class HomeScreen extends Screen implements NeoHouseScreen {

    /**
     * Called only when the Files button is pressed, so the browser opens whatever directory the
     * supplier returns at that moment.
     */
    private final Supplier<Path> scriptsDir;
    private final Random random = new Random();
    /**
     * Empty until init picks a hint; render only draws this stored text, so the same hint stays on
     * screen between inits instead of changing every frame.
     */
    private String hintText = "";

    /**
     * Candidate hints; each provider decides through shouldShow whether it is eligible, and
     * getRandomHint picks with equal chance among the eligible ones, so any weighting has to come
     * from shouldShow itself, not from the list order.
     */
    private static final List<HintProvider> HINTS = List.of(
            new TipHint("g. variables are shared by everyone, p. variables are per-player, t[team]. is per-team."),
            new TipHint("Mark a function 'const' so it isn't overwritten when you re-run a script."),
            new TipHint("random [ ... ] runs one block at random \u2014 weight an option with N*, like 3*{ ... }."),
            new TipHint("repeat(N) { ... } copies its body N times at compile time."),
            new TipHint("Split large scripts across files with: import \"lib/utils.nh\";"),
            new TipHint("Functions can return several values at once using a tuple, like (double, double)."),
            new TipHint("Build messages with +: \"Score: \" + p.score, works on any type."),
            new TipHint("Open Help to browse every action, condition, event and placeholder."),
            new TipHint("/nh rerun instantly recompiles and runs your last script."),
            new TipHint("Hold an item and run /nh copyitem to grab its exact data for giveItem()."),
            new TipHint("Change the editor theme and syntax colors in Config."),
            new TipHint("global foo(); triggers a void function for every player at once."),
            new TipHint("Define a value once with 'const long MAX = 100;' and reuse it everywhere."),
            new TipHint("Drop .nh files in your neohouse-scripts folder to edit them outside Minecraft."),
            new SeasonalHint(12, 24, 12, 26, "Merry Christmas!"),
            new SeasonalHint(12, 31, 1, 1, "Happy New Year!"),
            new SeasonalHint(10, 31, 10, 31, "Happy Halloween!"),
            new SeasonalHint(7, 15, 7, 15, "JULY 15TH 7PM EST THE AWARDENING"),
            new RareHint("GG red.", 0.25),
            new RareHint("SampleHandle.", 0.25),
            new RareHint("Coming to Terraria soon.", 0.25),
            new RareHint("//TODO: remove this", 0.25),
            new RareHint("You caught a shiny tip!", 1.0 / 8192),
            new RareHint("Is this Minceraft?", 0.0001),
            new RandomNumberHint("Here is a random number: $$$", "$$$"),
            new RecurseHint(1.0 / 8, HomeScreen::hintPool));

    /**
     * Gives RecurseHint lazy access to HINTS: the list cannot name itself inside its own
     * initializer, so this method reference defers the read until the static list exists.
     */
    private static List<HintProvider> hintPool() {
        return HINTS;
    }

    public HomeScreen(Supplier<Path> scriptsDir) {
        super(Component.literal("NeoHouse"));
        this.scriptsDir = scriptsDir;
    }

    /**
     * Asks the current platform implementation for the version under the mod id; it is called from
     * render, so it runs on every frame.
     */
    private static String getVersion() {
        return Platforms.get().getModVersion("neohouse");
    }

    @Override
    protected void init() {
        // Positions are relative to the screen centre, and init runs again whenever widgets are
        // rebuilt, so the buttons follow the current width and height.
        int cx = this.width / 2;
        int midY = this.height / 2;

        // Four buttons in a row, slightly below center.
        int btnW = 84;
        int btnH = 22;
        int gap = 8;
        // Four buttons and three gaps give 4 * 84 + 3 * 8 = 360; on a 480-wide screen cx is 240,
        // startX is 60 and the buttons start at 60, 152, 244 and 336.
        int totalW = 4 * btnW + 3 * gap;
        int startX = cx - totalW / 2;
        // midY + 48 places the row inside the lower part of the card drawn in render, which spans
        // midY - 88 to midY + 72.
        int btnY = midY + 48;
        addRenderableWidget(Button.builder(Component.literal("Files"), b -> openFiles())
                .bounds(startX, btnY, btnW, btnH).build());
        addRenderableWidget(Button.builder(Component.literal("Music"), b -> openMusic())
                .bounds(startX + btnW + gap, btnY, btnW, btnH).build());
        addRenderableWidget(Button.builder(Component.literal("Help"), b -> openHelp())
                .bounds(startX + 2 * (btnW + gap), btnY, btnW, btnH).build());
        addRenderableWidget(Button.builder(Component.literal("Config"), b -> openConfig())
                .bounds(startX + 3 * (btnW + gap), btnY, btnW, btnH).build());

        // The hint is chosen here rather than in render so it does not change from frame to frame.
        hintText = getRandomHint().getText(Minecraft.getInstance());
    }

    /**
     * Filters the list on each call, then picks an index with Random.nextInt, which needs a
     * positive bound, so at least one provider must return true from shouldShow.
     */
    private HintProvider getRandomHint() {
        var mc = Minecraft.getInstance();
        List<HintProvider> allowed = HINTS.stream().filter(h -> h.shouldShow(mc)).toList();
        return allowed.get(random.nextInt(allowed.size()));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Read on every frame, so a theme or opacity change made in Config applies the next time
        // this screen is drawn.
        UITheme t = NeoHouseConfig.get().uiTheme;
        UIOpacity o = NeoHouseConfig.get().uiOpacity;

        // Gradient background from config, opacity-aware.
        g.fillGradient(0, 0, this.width, this.height,
                t.bgTop(o.bgAlpha), t.bgBottom(o.bgAlpha));

        int cx = this.width / 2;
        int midY = this.height / 2;

        // Glass-morphism card behind the logo / title block.
        int cardW = Math.min(this.width - 60, 390);
        int cardH = 160;
        int cardX = cx - cardW / 2;
        int cardY = midY - 88;
        // ARGB with a low alpha: a faint white wash over the gradient.
        int cardBg = 0x18FFFFFF;
        g.fill(cardX, cardY, cardX + cardW, cardY + cardH, cardBg);
        RenderHelper.renderOutline(g, cardX, cardY, cardW, cardH, t.accentTint(0x44));
        // Accent line across the top inner edge of the card.
        g.fill(cardX + 28, cardY, cardX + cardW - 28, cardY + 2, t.accent());

        // ── Logo ────────────────────────────────────────────────────────────────
        int logoSize = 56;
        RenderHelper.renderLogo(g, cx - logoSize / 2, cardY + 10, logoSize, t.accent());

        // ── Title ───────────────────────────────────────────────────────────────
        int titleScale = 2;
        String title = "NeoHouse";
        // Width after scaling, used to centre the title on screen.
        int titleW = font.width(title) * titleScale;
        int titleY = cardY + 10 + logoSize + 8;
        PoseHelper.push(g);
        PoseHelper.scale(g, titleScale, titleScale);
        // Coordinates are divided by the scale because the pose is scaled by 2; with cx 240 and an
        // unscaled width of 48, titleW is 96 and x is (240 - 48) / 2 = 96, which lands at 192 on
        // screen, 48 left of centre. Integer division can shift it by one pixel.
        g.drawString(font, title, (cx - titleW / 2) / titleScale, titleY / titleScale, 0xFFFFFFFF, false);
        // Pop must pair with push so the doubled scale does not carry over into the subtitle,
        // buttons and hint.
        PoseHelper.pop(g);
        // Shift subtitle & divider down to clear the enlarged title.
        int subtitleY = titleY + font.lineHeight * titleScale + 4;
        g.drawCenteredString(font, "Housing Script Compiler", cx, subtitleY, t.muted());

        // Divider.
        int divW = cardW - 48;
        // Eight pixels under the subtitle's single line; the divider is inset 24 pixels from each
        // side of the card.
        int divY = subtitleY + font.lineHeight + 8;
        g.fill(cx - divW / 2, divY, cx + divW / 2, divY + 1, t.divider());

        // ── Version + date ──────────────────────────────────────────────────────
        String meta = getVersion() + " \u00b7 by ExampleAuthor \u00b7 July 25, 2026";
        // The line is rebuilt each frame, so getVersion is queried on every render.
        g.drawCenteredString(font, meta, cx, divY + 4, t.accent());

        // Render buttons.
        super.render(g, mouseX, mouseY, partialTick);

        // Drawn after super.render, six pixels below the card's bottom edge at cardY + 160.
        String disclaimer = "Not affiliated with Hypixel, Mojang, or Microsoft.";
        g.drawCenteredString(font, disclaimer, cx, cardY + cardH + 6, t.divider());

        // ── Hint bar at bottom ──────────────────────────────────────────────────────
        g.drawCenteredString(font, hintText, cx, this.height - 14, t.divider());
    }

    /**
     * Left empty so nothing paints over or repeats the gradient that render fills itself.
     */
    @Override
    public void renderBackground(@NotNull GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // No-op — render() fills the gradient directly.
    }

    /**
     * Each child screen receives this screen as its parent so it can return here.
     */
    private void openFiles() {
        minecraft.setScreen(new FileBrowserScreen(scriptsDir.get(), this));
    }

    private void openMusic() {
        minecraft.setScreen(new MusicBrowserScreen(CommandActions.getMusicDir(), this));
    }

    private void openHelp() {
        minecraft.setScreen(new HelpScreen(this));
    }

    private void openConfig() {
        minecraft.setScreen(new ConfigScreen(this));
    }

    /**
     * Returning false keeps a singleplayer game running while this screen is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
}

/*
 * Checks that the commands and the N key open NeoHouse screens, that the home and help screens
 * draw their text and handle the mouse, and that the config screen saves, loads and clamps its
 * values. Widgets are looked up by type among the screen's children, in child order, and edited
 * with simulated clicks and keys. The config is one shared instance read through
 * NeoHouseConfig.get(), so defaultConfig restores the fields these tests change after each test.
 */
package com.teldavia.neohouse.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import com.teldavia.neohouse.HostTest;
import com.teldavia.neohouse.NeoHouseScreens;
import com.teldavia.neohouse.compiler.NHCompiler;
import com.teldavia.neohouse.config.NeoHouseConfig;

import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;

/** The commands and key that open NeoHouse, and the home, help and config screens. */
class ScreensTest extends HostTest {

    private List<String> frame() {
        return mc.renderFrame(0, 0).drawnText;
    }

    /** Replaces the text of a config box: a click to focus it, then keys. */
    private void setBox(EditBox box, String text) {
        // The click at one pixel inside the box's corner focuses it, so the following keys reach
        // it.
        click(box.getX() + 1, box.getY() + 1, 0);
        pressKey(GLFW.GLFW_KEY_END);
        for (int i = box.getValue().length(); i > 0; i--) pressKey(GLFW.GLFW_KEY_BACKSPACE);
        typeText(text);
    }

    private <T> List<T> widgets(Class<T> type) {
        // Tests index this list, so they depend on the order in which the screen adds its widgets.
        return mc.screen.children().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** The config tabs split the width between 10 px margins; tab 1 is IDE. */
    private void configTab(int tab) {
        // Each tab is a third of the width between the margins, and the click lands 20 px into it;
        // on a 320 px screen, for example, tab 1 is clicked at x 10 + 100 + 20 = 130.
        click(10 + tab * ((mc.screen.width - 20) / 3) + 20, 40, 0);
    }

    @AfterEach
    void defaultConfig() {
        NeoHouseConfig cfg = NeoHouseConfig.get();
        // These are the defaults that the reload test also assumes, so a changed value cannot leak
        // into later tests.
        cfg.clickDelay = 2;
        cfg.actionTimeoutTicks = 200;
        cfg.tabWidth = 4;
        cfg.errorBarMaxLines = 5;
        cfg.autoIndent = true;
    }

    @Test
    void eachCommandOpensItsScreenOnTheNextTick() throws Exception {
        Map<String, Class<?>> screens = Map.of("/nh", HomeScreen.class, "/nh files", FileBrowserScreen.class,
            "/nh music", MusicBrowserScreen.class, "/nh help", HelpScreen.class, "/neohouse config", ConfigScreen.class);
        screens.forEach((command, screen) -> {
            mc.setScreen(null);
            host.type(command);
            // The command does not open the screen at once; it opens only on the next tick.
            assertNull(mc.screen, command);
            tick(1);
            assertInstanceOf(screen, mc.screen, command);
        });
        Path scripts = gameDir.resolve("neohouse-scripts");
        // By the end of the loop the scripts folder has been set up, and its .initialized marker
        // and bundled library exist.
        assertTrue(Files.exists(scripts.resolve(".initialized")));
        // The bundled library works as the Help's import example uses it.
        new NHCompiler().compile("import \"lib/utils.nh\";\nevent onJoin { greet(); }", scripts);
        assertTrue(Files.isDirectory(gameDir.resolve("neohouse-music")));
    }

    @Test
    void openKeyReopensTheLastNeoHouseScreenOrHome() throws Exception {
        // The host starts once per test JVM; this is a session that has shown no NeoHouse screen yet.
        Field last = NeoHouseScreens.class.getDeclaredField("lastScreen");
        last.setAccessible(true);
        // Clearing the static lastScreen field through reflection makes N open Home, whatever
        // earlier tests showed.
        last.set(null, null);
        key(GLFW.GLFW_KEY_N, 0);
        assertInstanceOf(HomeScreen.class, mc.screen);
        clickButton("Help");
        Screen help = mc.screen;
        tick(1);
        pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertNull(mc.screen);
        key(GLFW.GLFW_KEY_N, 0);
        // assertSame checks that the same Help instance is reopened, not a new one.
        assertSame(help, mc.screen);
    }

    @Test
    void homeShowsVersionAndHintAndItsButtonsOpenTheirScreens() {
        type("/nh");
        List<String> text = frame();
        assertTrue(text.stream().anyMatch(s -> s.startsWith("v1.1.0 ")), text.toString());
        // The hint is drawn last, under the disclaimer.
        assertFalse(text.getLast().isBlank() || text.getLast().startsWith("Not affiliated"), text.getLast());
        Screen home = mc.screen;
        Map.of("Files", FileBrowserScreen.class, "Music", MusicBrowserScreen.class, "Help", HelpScreen.class,
            "Config", ConfigScreen.class).forEach((button, screen) -> {
                mc.setScreen(home);
                clickButton(button);
                assertInstanceOf(screen, mc.screen, button);
            });
    }

    @Test
    void helpSwitchesTabsScrollsAndCopiesTheSelection() {
        type("/nh help");
        assertTrue(frame().contains("About"));
        // Tabs from x 16, each 14 px wider than its label, 2 px apart: Syntax starts at 74.
        click(90, 39, 0);
        List<String> syntax = frame();
        assertTrue(syntax.contains("Types") && !syntax.contains("About"), syntax.toString());
        // Scrolling down one notch moves the "Types" heading out of view, and Home scrolls back to
        // the top.
        mc.screen.mouseScrolled(300, 200, 0, -1);
        assertFalse(frame().contains("Types"));
        pressKey(GLFW.GLFW_KEY_HOME);
        assertTrue(frame().contains("Types"));

        click(30, 39, 0);
        // General: the "About" heading (22 px) from y 50, then 16 px lines; the text starts at x 16.
        MouseButtonInfo left = new MouseButtonInfo(0, 0);
        // The heading spans y 50 to 72, so y 80 is on the first text line (72 to 88) and y 96 on
        // the second (88 to 104).
        mc.screen.mouseClicked(new MouseButtonEvent(16, 80, left), false);
        // 72 px at 6 px per character spans 12 characters, which is exactly "Open scripts" on the
        // second line.
        mc.screen.mouseDragged(new MouseButtonEvent(16 + 6 * 12, 96, left), 72, 16);
        mc.screen.mouseReleased(new MouseButtonEvent(16 + 6 * 12, 96, left));
        key(GLFW.GLFW_KEY_C, GLFW.GLFW_MOD_CONTROL);
        assertEquals("NeoHouse compiles .nh scripts into Hypixel Housing actions.\nOpen scripts",
            mc.keyboardHandler.getClipboard());
    }

    @Test
    void configChangesAreSavedAndLoadedOnTheNextStart() throws Exception {
        type("/nh config");
        // The first EditBox on the compiler tab is clickDelay, as the saved JSON shows.
        setBox(widgets(EditBox.class).getFirst(), "7");
        configTab(1);
        // The third checkbox on the IDE tab is autoIndent, which the click turns off.
        Checkbox autoIndent = widgets(Checkbox.class).get(2);
        click(autoIndent.getX() + 1, autoIndent.getY() + 1, 0);
        // Escape closes the config and writes neohouse-config.json.
        pressKey(GLFW.GLFW_KEY_ESCAPE);
        assertNull(mc.screen);
        String json = Files.readString(gameDir.resolve("neohouse-config.json"));
        assertTrue(json.contains("\"clickDelay\": 7") && json.contains("\"autoIndent\": false"), json);

        // The next start: a fresh config with its defaults, then the load.
        NeoHouseConfig cfg = NeoHouseConfig.get();
        cfg.clickDelay = 2;
        cfg.autoIndent = true;
        // The defaults are put back before the load, so the asserted values can only come from the
        // file.
        NeoHouseConfig.load();
        assertEquals(7, cfg.clickDelay);
        assertFalse(cfg.autoIndent);
    }

    @Test
    void configClampsNumbersToTheirRangesAndIgnoresNonNumbers() {
        int errorLines = NeoHouseConfig.get().errorBarMaxLines;
        type("/nh config");
        List<EditBox> compiler = widgets(EditBox.class);
        setBox(compiler.get(0), "-5");
        setBox(compiler.get(1), "3");
        configTab(1);
        List<EditBox> ide = widgets(EditBox.class);
        setBox(ide.get(0), "99");
        setBox(ide.get(1), "x");
        clickButton("< Back");
        NeoHouseConfig cfg = NeoHouseConfig.get();
        // -5 is clamped up to 0 and 3 up to 20, 99 is clamped down to 16, and "x" is ignored,
        // leaving errorBarMaxLines unchanged; "< Back" applies the values just as Escape does.
        assertEquals(List.of(0, 20, 16, errorLines), List.of(cfg.clickDelay, cfg.actionTimeoutTicks, cfg.tabWidth, cfg.errorBarMaxLines));
    }
}

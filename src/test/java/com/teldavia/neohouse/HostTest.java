package com.teldavia.neohouse;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import com.teldavia.neohouse.example.ExampleHost;
import com.teldavia.neohouse.utils.SequenceManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.network.chat.Component;
import standin.HousingServer;

/**
 * Runs each test on the client started by the example host (once per test JVM, as the game starts
 * once), in a fresh game directory and a fresh stand-in Housing world.
 */
public abstract class HostTest {
    protected static ExampleHost host;
    protected static Minecraft mc;
    protected HousingServer server;

    @TempDir
    protected Path gameDir;

    @BeforeEach
    void startHost() throws Exception {
        // The host is static, so it starts in the first test's temp directory; later tests only
        // point gameDirectory at their own.
        if (host == null) {
            host = ExampleHost.start(gameDir);
            mc = host.minecraft;
        }
        // Stops any script left running by the test before.
        SequenceManager.cancelAction();
        mc.setScreen(null);
        mc.gameDirectory = gameDir.toFile();
        server = new HousingServer();
        // Each test gets a new Housing world with an empty packet log.
        server.join(mc);
        host.server = server;
        mc.gui.getChat().clearMessages();
    }

    /** A line typed in the chat box, then one client tick. */
    protected void type(String line) {
        host.type(line);
        host.tick(1);
    }

    protected void tick(int ticks) {
        host.tick(ticks);
    }

    protected List<String> chat() {
        return mc.gui.getChat().getMessages().stream().map(Component::getString).toList();
    }

    protected String lastChat() {
        List<String> chat = chat();
        return chat.isEmpty() ? "" : chat.getLast();
    }

    // _____ Driving the open screen through its own input methods _____

    protected void click(double x, double y, int button) {
        MouseButtonEvent e = new MouseButtonEvent(x, y, new MouseButtonInfo(button, 0));
        mc.screen.mouseClicked(e, false);
        // The release goes to the screen open then, if the click closed none.
        if (mc.screen != null) mc.screen.mouseReleased(e);
    }

    /** Clicks the middle of the open screen's widget whose label is this text. */
    protected void clickButton(String label) {
        AbstractWidget w = mc.screen.children().stream()
            .filter(c -> c instanceof AbstractWidget a && a.getMessage().getString().equals(label))
            .map(c -> (AbstractWidget) c).findFirst()
            .orElseThrow(() -> new AssertionError("No button '" + label + "' on " + mc.screen.getTitle().getString()));
        // Clicks the widget's centre.
        click(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, 0);
    }

    protected void key(int key, int modifiers) {
        // Action 1 is GLFW_PRESS; this goes through the keyboard handler, so key bindings see it,
        // unlike pressKey.
        mc.keyboardHandler.keyPress(key, 0, 1, modifiers);
    }

    protected void typeText(String text) {
        // By code point, so a character outside the BMP arrives as one event.
        text.codePoints().forEach(c -> mc.screen.charTyped(new CharacterEvent(c, 0)));
    }

    protected void pressKey(int key) {
        // Sent straight to the open screen, so key bindings never see it.
        mc.screen.keyPressed(new KeyEvent(key, 0, 0));
    }
}

// Stand-in of the Minecraft client for the NeoHouse build: the one client instance with its screen, player,
// world and HUD. The host drives it: tick() runs one client tick, renderFrame() draws one frame (there is no
// window or renderer), and the keyboard handler takes key presses.
package net.minecraft.client;

import java.io.File;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    /** The GUI size of the stand-in window (1920x1080 at GUI scale 2). */
    public static final int GUI_WIDTH = 960;
    public static final int GUI_HEIGHT = 540;

    private static Minecraft instance;

    public Screen screen;
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public final Options options = new Options();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public File gameDirectory;
    private ServerData currentServer;
    private final SoundManager soundManager = new SoundManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Replaces the open screen; null closes it. A screen opened again rebuilds its widgets. */
    public void setScreen(Screen newScreen) {
        if (screen != null) screen.removed();
        // With no world loaded, Minecraft opens the title screen for null; this stub leaves no
        // screen open.
        screen = newScreen;
        if (newScreen != null) {
            newScreen.init(this, GUI_WIDTH, GUI_HEIGHT);
            System.out.println("[screen] " + newScreen.getTitle().getString());
        }
    }

    /** Joins a server world: the server entry, the world and the player, who talks to the server through connection. */
    public void joinWorld(ServerData server, ClientLevel level, ClientPacketListener connection) {
        this.currentServer = server;
        this.level = level;
        this.player = new LocalPlayer(this, connection);
        this.gameMode = new MultiPlayerGameMode(this, connection);
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public boolean hasShiftDown() {
        return (keyboardHandler.modifiers & GLFW.GLFW_MOD_SHIFT) != 0;
    }

    public boolean hasControlDown() {
        return (keyboardHandler.modifiers & GLFW.GLFW_MOD_CONTROL) != 0;
    }

    /** One client tick: the open screen ticks, then ClientTickEvent.Post is posted. */
    public void tick() {
        // NeoForge also posts ClientTickEvent.Pre before the tick; this stub posts only Post.
        if (screen != null) screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** One frame: the HUD (RenderGuiEvent.Post), then the open screen (ScreenEvent.Render.Post). */
    public GuiGraphics renderFrame(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        // Unlike NeoForge, no RenderGuiEvent.Pre is posted first.
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        if (screen != null) {
            screen.render(graphics, mouseX, mouseY, 0f);
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(graphics));
        }
        return graphics;
    }
}

package com.teldavia.neohouse.example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.teldavia.neohouse.NHConstants;
import com.teldavia.neohouse.NeoHouse;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import standin.HousingServer;

/**
 * The start: does the host's part for the mod on the stand-in client, as Minecraft and NeoForge would, then
 * reads typed lines. A line starting with "/" is a command (the mod's client commands, else sent to the
 * server), any other line is chat; after each line the client ticks, so a queued screen opens and a running
 * script advances. Chat, opened screens and what reaches the server print to standard output.
 */
public final class ExampleHost {
    /** Client ticks run after each typed line. */
    private static final int TICKS_PER_LINE = 20;

    public final Minecraft minecraft;
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    public HousingServer server;

    /**
     * The mod is constructed with modBus before anything is posted on it, so listeners it adds
     * there receive the start-up events.
     */
    private ExampleHost(Path gameDir) {
        minecraft = new Minecraft(gameDir.toFile());
        // FML: the mod bus, the mod's constructor, then the mod-bus start-up events.
        ModContainer container = ModList.get().getModContainerById(NHConstants.MOD_ID).orElseThrow();
        // A new bus for this mod alone, handed to its constructor.
        IEventBus modBus = BusBuilder.builder().build();
        new NeoHouse(modBus, container);
        modBus.post(new RegisterKeyMappingsEvent(minecraft.options));
        // FML registers the @EventBusSubscriber classes on the game bus.
        container.getEventBusSubscribers().forEach(NeoForge.EVENT_BUS::register);
        // Joining a world: NeoForge collects the client commands.
        server = new HousingServer();
        server.join(minecraft);
        // Posted only after joining. type relies on this dispatcher being filled, because an empty
        // one sends every command to the server.
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher));
    }

    /** Starts the client with its game directory; once per process, like the game. */
    public static ExampleHost start(Path gameDir) throws Exception {
        // Creates the directory and its parents first, since Minecraft is given it as a File.
        Files.createDirectories(gameDir);
        return new ExampleHost(gameDir);
    }

    /** A typed line, as the chat box takes it. */
    public void type(String line) {
        if (!line.startsWith("/")) {
            minecraft.player.connection.sendChat(line);
            return;
        }
        String command = line.substring(1);
        // Only the first word picks the route. A command the dispatcher does not know goes to the
        // server whole, e.g. "/tp 0 64 0" is sent as "tp 0 64 0".
        if (dispatcher.getRoot().getChild(command.split(" ", 2)[0]) == null) {
            minecraft.player.connection.sendCommand(command);
            return;
        }
        try {
            dispatcher.execute(command, new CommandSourceStack());
        } catch (CommandSyntaxException e) {
            // A syntax error is shown in the client's own chat and does not stop the input loop.
            minecraft.player.displayClientMessage(Component.literal(e.getMessage()), false);
        }
    }

    /**
     * Each tick is followed by one frame, so a screen opened during that tick is drawn before the
     * next.
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            minecraft.tick();
            minecraft.renderFrame(0, 0);
        }
    }

    public static void main(String[] args) throws Exception {
        // The first argument names the game directory. Without one, "run" under the working
        // directory is used.
        ExampleHost host = start(Path.of(args.length > 0 ? args[0] : "run").toAbsolutePath());
        System.out.println("NeoHouse example client: type /nh help, /nh run <script>, ... (Ctrl+D quits)");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // readLine returns null at end of input (Ctrl+D), which ends the program.
        for (String line; (line = in.readLine()) != null; ) {
            // Blank lines are skipped without ticking. Other lines are stripped first, so " /nh
            // help" still counts as a command.
            if (line.isBlank()) continue;
            host.type(line.strip());
            host.tick(TICKS_PER_LINE);
        }
    }
}

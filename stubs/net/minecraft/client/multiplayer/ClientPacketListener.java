// Stand-in of Minecraft's ClientPacketListener for the NeoHouse build: the client's end of the connection.
// What the client sends goes, as one line of text, to the stand-in Housing server; the server's packets are the
// handle* / open* methods (chat, and the chest, anvil and sign screens it opens).
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.SignEditScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.common.NeoForge;
import standin.HousingServer;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final HousingServer server;
    private int nextContainerId = 1;

    public ClientPacketListener(Minecraft minecraft, HousingServer server) {
        this.minecraft = minecraft;
        this.server = server;
    }

    public void sendChat(String message) {
        send("chat: " + message);
    }

    public void sendCommand(String command) {
        send("command: /" + command);
    }

    public void send(String packet) {
        server.receive(packet);
    }

    /** A system chat message from the server: mods may see or cancel it before it is shown. */
    public void handleSystemChat(Component message) {
        // A message changed by a listener is ignored here and the original is shown; NeoForge
        // shows the event's message.
        if (!NeoForge.EVENT_BUS.post(new ClientChatReceivedEvent.System(message)).isCanceled()) {
            minecraft.gui.getChat().addMessage(message);
        }
    }

    /** The server opens a chest menu holding these items (rows of nine, padded with empty slots). */
    public ChestMenu openContainer(Component title, List<ItemStack> items) {
        SimpleContainer chest = new SimpleContainer(Math.max(1, (items.size() + 8) / 9) * 9);
        for (int i = 0; i < items.size(); i++) chest.setItem(i, items.get(i));
        ChestMenu menu = new ChestMenu(nextContainerId++, minecraft.player.getInventory(), chest);
        minecraft.player.containerMenu = menu;
        minecraft.setScreen(new ContainerScreen(menu, minecraft.player.getInventory(), title));
        return menu;
    }

    /** The server opens an anvil with this item to rename. */
    public AnvilMenu openAnvil(ItemStack item) {
        SimpleContainer slots = new SimpleContainer(3);
        slots.setItem(0, item);
        AnvilMenu menu = new AnvilMenu(nextContainerId++, minecraft.player.getInventory(), slots);
        minecraft.player.containerMenu = menu;
        minecraft.setScreen(new AnvilScreen(menu, minecraft.player.getInventory(), Component.literal("Repair & Name")));
        return menu;
    }

    /** The server opens the sign editor. */
    public void openSignEditor() {
        minecraft.setScreen(new SignEditScreen());
    }
}

// Stand-in of the Hypixel Housing server for the NeoHouse build. A game's server is not rebuilt: this one
// contacts nothing; it keeps and prints each packet the client sends (as a line of text) and opens no menus.
// A test plays the server's part by reacting to the lines (onReceive) through the client's ClientPacketListener.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.chat.Component;

public class HousingServer {
    /** Every packet received, in order. */
    public final List<String> received = new ArrayList<>();
    /** What the server does with a packet; nothing by default. */
    public Consumer<String> onReceive = packet -> {};

    public void receive(String packet) {
        received.add(packet);
        System.out.println("[to server] " + packet);
        onReceive.accept(packet);
    }

    /**
     * Puts the client in a Housing world of this server: the server list entry (an address that is never
     * connected to), a scoreboard objective and the tab-list footer that Housing shows; the player is in
     * creative mode, as a house owner building it.
     */
    public ClientPacketListener join(Minecraft minecraft) {
        ClientLevel level = new ClientLevel();
        level.getScoreboard().addObjective("housing", Component.literal("HOUSING"));
        minecraft.gui.getTabList().setFooter(Component.literal("You are in a House"));
        ClientPacketListener connection = new ClientPacketListener(minecraft, this);
        minecraft.joinWorld(new ServerData("Hypixel", "mc.hypixel.net"), level, connection);
        minecraft.player.getAbilities().instabuild = true;
        return connection;
    }
}

// Stand-in of Minecraft's ChatComponent for the NeoHouse build: the chat shown to the player, kept as plain
// lines (printed too, so the example shows it).
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final List<Component> messages = new ArrayList<>();

    public void addMessage(Component message) {
        messages.add(message);
        System.out.println("[chat] " + message.getString().replace("\n", "\n[chat] "));
    }

    public List<Component> getMessages() {
        return messages;
    }

    public void clearMessages() {
        messages.clear();
    }
}

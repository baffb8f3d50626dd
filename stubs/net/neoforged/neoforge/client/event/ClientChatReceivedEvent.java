// Stand-in of NeoForge's ClientChatReceivedEvent for the NeoHouse build: posted on the game bus when a chat
// message arrives from the server, before it is shown; cancelling it hides the message.
package net.neoforged.neoforge.client.event;

import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class ClientChatReceivedEvent extends Event implements ICancellableEvent {
    /**
     * Fixed here; NeoForge's event has setMessage too.
     */
    private final Component message;

    public ClientChatReceivedEvent(Component message) {
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    /** A message from the server itself (command replies). */
    public static class System extends ClientChatReceivedEvent {
        public System(Component message) {
            super(message);
        }
    }
}

// Stand-in of NeoForge's ClientTickEvent for the NeoHouse build: posted on the game bus at each client tick.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {

    /** Posted at the end of the tick. */
    public static class Post extends ClientTickEvent {
    }
}

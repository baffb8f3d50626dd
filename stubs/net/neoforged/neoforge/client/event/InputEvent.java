// Stand-in of NeoForge's InputEvent for the NeoHouse build: posted on the game bus for keyboard input.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.input.KeyEvent;
import net.neoforged.bus.api.Event;

public abstract class InputEvent extends Event {

    /** A key was pressed (action 1), repeated (2) or released (0). */
    public static class Key extends InputEvent {
        private final KeyEvent keyEvent;
        private final int action;

        public Key(KeyEvent keyEvent, int action) {
            this.keyEvent = keyEvent;
            this.action = action;
        }

        public KeyEvent getKeyEvent() {
            return keyEvent;
        }

        public int getAction() {
            return action;
        }
    }
}

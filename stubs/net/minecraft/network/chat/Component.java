// Stand-in of Minecraft's Component for the NeoHouse build: chat text whose plain string joins all siblings.
package net.minecraft.network.chat;

public interface Component extends FormattedText {

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent empty() {
        return new MutableComponent("");
    }
}

// Stand-in of Mojang's Brigadier for the NeoHouse build: one completion text and where it replaces the input.
package com.mojang.brigadier.suggestion;

public class Suggestion {
    private final int start;
    private final String text;

    public Suggestion(int start, String text) {
        this.start = start;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "Suggestion{start=" + start + ", text='" + text + "'}";
    }
}

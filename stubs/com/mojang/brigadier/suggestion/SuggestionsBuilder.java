// Stand-in of Mojang's Brigadier for the NeoHouse build: collects completions for the word starting at an offset.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final List<Suggestion> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
    }

    /** The text typed so far for the word being completed. */
    public String getRemaining() {
        return input.substring(start);
    }

    public SuggestionsBuilder suggest(String text) {
        // Unlike Brigadier, this adds a text even when it equals what is typed.
        result.add(new Suggestion(start, text));
        return this;
    }

    public Suggestions build() {
        return new Suggestions(result);
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(build());
    }
}

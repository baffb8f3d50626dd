// Stand-in of Mojang's Brigadier for the NeoHouse build: a sorted list of completions.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private static final Comparator<Suggestion> ORDER =
        Comparator.comparing(Suggestion::getText, String.CASE_INSENSITIVE_ORDER).thenComparing(Suggestion::getText);

    private final List<Suggestion> list;

    /** Keeps one suggestion per text, sorted by text (case-insensitively first). */
    public Suggestions(List<Suggestion> suggestions) {
        // Brigadier's constructor keeps the list as given; there only Suggestions.create sorts it
        // and drops duplicates.
        List<Suggestion> sorted = new ArrayList<>(suggestions);
        sorted.sort(ORDER);
        List<Suggestion> unique = new ArrayList<>();
        for (Suggestion suggestion : sorted) {
            if (unique.isEmpty() || !unique.getLast().getText().equals(suggestion.getText())) {
                unique.add(suggestion);
            }
        }
        this.list = List.copyOf(unique);
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(new Suggestions(List.of()));
    }

    public List<Suggestion> getList() {
        return list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }
}

// Stand-in of Mojang's Brigadier for the NeoHouse build: a node matching one fixed word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, Command<S> command) {
        super(literal, command);
    }

    /** Matches when the word at the cursor (up to the next space) is exactly the literal. */
    @Override
    public Object parse(StringReader reader) throws CommandSyntaxException {
        String text = reader.getString();
        int start = reader.getCursor();
        int end = text.indexOf(' ', start);
        if (end < 0) {
            end = text.length();
        }
        if (!text.substring(start, end).equals(getName())) {
            throw new CommandSyntaxException("Expected literal " + getName() + " at position " + start);
        }
        reader.setCursor(end);
        return null;
    }

    @Override
    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
        if (getName().toLowerCase(Locale.ROOT).startsWith(typed)) {
            builder.suggest(getName());
        }
        return builder.buildFuture();
    }
}

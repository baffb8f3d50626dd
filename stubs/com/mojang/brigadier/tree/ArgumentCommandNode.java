// Stand-in of Mojang's Brigadier for the NeoHouse build: a node that parses a typed argument.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final ArgumentType<T> type;
    private final SuggestionProvider<S> customSuggestions;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command,
                               SuggestionProvider<S> customSuggestions) {
        super(name, command);
        this.type = type;
        this.customSuggestions = customSuggestions;
    }

    public ArgumentType<T> getType() {
        return type;
    }

    @Override
    public T parse(StringReader reader) throws CommandSyntaxException {
        return type.parse(reader);
    }

    /** Asks the provider given to suggests(..), if any; a provider error yields no suggestions. */
    @Override
    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // Brigadier asks the argument type for suggestions when no provider is set and lets a
        // provider's CommandSyntaxException propagate; this stub gives none instead.
        if (customSuggestions == null) {
            return Suggestions.empty();
        }
        try {
            return customSuggestions.getSuggestions(context, builder);
        } catch (CommandSyntaxException e) {
            return Suggestions.empty();
        }
    }
}

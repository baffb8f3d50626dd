// Stand-in of Mojang's Brigadier for the NeoHouse build: holds the command tree, parses, runs and completes command lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Adds a top-level command; a second command of the same name is merged into the first. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        // Brigadier returns the built node; this stub returns the merged node in the tree.
        return (LiteralCommandNode<S>) root.getChild(built.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        List<ParseResults.ParsedNode<S>> nodes = parse.getNodes();
        if (reader.canRead() && parse.getException() != null) {
            throw parse.getException();
        }
        if (reader.canRead() || nodes.isEmpty()) {
            throw unknownCommand(parse.getInput(), reader.getCursor());
        }
        Command<S> command = nodes.getLast().node().getCommand();
        if (command == null) {
            throw unknownCommand(parse.getInput(), reader.getCursor());
        }
        return command.run(parse.getContext());
    }

    /**
     * Walks the tree as far as the input allows. Nodes are separated by one space; at each level
     * literal children are tried before argument children and the first that fits is taken.
     */
    public ParseResults<S> parse(String input, S source) {
        // The source is ignored, unlike Brigadier, which skips children the source cannot use.
        StringReader reader = new StringReader(input);
        List<ParseResults.ParsedNode<S>> nodes = new ArrayList<>();
        CommandSyntaxException error = null;
        CommandNode<S> current = root;
        while (true) {
            int before = reader.getCursor();
            int start = before;
            if (current != root) {
                // A further node needs a space and at least one character after it.
                if (!reader.canRead(2) || reader.peek() != ' ') {
                    break;
                }
                start++;
            } else if (!reader.canRead()) {
                break;
            }
            error = null;
            ParseResults.ParsedNode<S> match = null;
            // The first child that fits is kept, unlike Brigadier, which parses on with every fit
            // and keeps the best.
            for (CommandNode<S> child : literalsFirst(current)) {
                reader.setCursor(start);
                try {
                    Object value = child.parse(reader);
                    if (reader.canRead() && reader.peek() != ' ') {
                        throw new CommandSyntaxException("Expected a space to end the argument at position "
                            + reader.getCursor());
                    }
                    match = new ParseResults.ParsedNode<>(child, start, reader.getCursor(), value);
                    break;
                } catch (CommandSyntaxException e) {
                    if (!(child instanceof LiteralCommandNode)) {
                        error = e;
                    }
                }
            }
            if (match == null) {
                reader.setCursor(before);
                break;
            }
            nodes.add(match);
            current = match.node();
        }
        return new ParseResults<>(input, nodes, reader, error);
    }

    /**
     * Suggests completions for the last (possibly empty) word of the input: the children of the
     * node before that word are asked, each with a builder starting where the word starts.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getInput();
        List<ParseResults.ParsedNode<S>> nodes = parse.getNodes();
        int parentCount;
        int start;
        if (nodes.isEmpty()) {
            parentCount = 0;
            start = 0;
        } else if (nodes.getLast().end() == input.length()) {
            // The last matched node is the word being typed: complete it again from its parent.
            parentCount = nodes.size() - 1;
            start = nodes.getLast().start();
        } else {
            // Parsing stopped at a space; the word after it is being typed.
            parentCount = nodes.size();
            start = nodes.getLast().end() + 1;
        }
        CommandNode<S> parent = parentCount == 0 ? root : nodes.get(parentCount - 1).node();
        CommandContext<S> context = parse.contextOf(parentCount);

        List<Suggestion> all = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            all.addAll(child.listSuggestions(context, new SuggestionsBuilder(input, start)).join().getList());
        }
        // The results are joined in child order, unlike Brigadier, which sorts them and drops
        // duplicates.
        return CompletableFuture.completedFuture(new Suggestions(all));
    }

    private List<CommandNode<S>> literalsFirst(CommandNode<S> node) {
        List<CommandNode<S>> ordered = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode) {
                ordered.add(child);
            }
        }
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof LiteralCommandNode)) {
                ordered.add(child);
            }
        }
        return ordered;
    }

    private static CommandSyntaxException unknownCommand(String input, int cursor) {
        String seen = input.substring(0, cursor);
        if (seen.length() > 10) {
            seen = "..." + seen.substring(seen.length() - 10);
        }
        return new CommandSyntaxException("Unknown or incomplete command at position " + cursor + ": "
            + seen + "<--[HERE]");
    }
}

// Stand-in of Mojang's Brigadier for the NeoHouse build: what CommandDispatcher.parse matched.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParseResults<S> {
    /** One matched node, the input range [start, end) it consumed and the value it parsed. */
    public record ParsedNode<S>(CommandNode<S> node, int start, int end, Object value) {
    }

    private final String input;
    private final List<ParsedNode<S>> nodes;
    private final StringReader reader;
    private final CommandSyntaxException exception;

    public ParseResults(String input, List<ParsedNode<S>> nodes, StringReader reader,
                        CommandSyntaxException exception) {
        this.input = input;
        this.nodes = List.copyOf(nodes);
        this.reader = reader;
        this.exception = exception;
    }

    public String getInput() {
        return input;
    }

    /** The matched nodes from the root downwards (the root itself is not included). */
    public List<ParsedNode<S>> getNodes() {
        return nodes;
    }

    /** The reader, left where parsing stopped; anything still readable was not matched. */
    public StringReader getReader() {
        return reader;
    }

    /** The error of an argument that failed to parse where parsing stopped, or null. */
    public CommandSyntaxException getException() {
        // Brigadier keeps a map of errors by node; this stub keeps at most one.
        return exception;
    }

    /** A context holding the arguments of all matched nodes. */
    public CommandContext<S> getContext() {
        return contextOf(nodes.size());
    }

    /** A context holding the arguments of the first {@code count} matched nodes. */
    CommandContext<S> contextOf(int count) {
        Map<String, Object> arguments = new HashMap<>();
        for (ParsedNode<S> parsed : nodes.subList(0, count)) {
            if (parsed.value() != null) {
                arguments.put(parsed.node().getName(), parsed.value());
            }
        }
        return new CommandContext<>(arguments);
    }
}

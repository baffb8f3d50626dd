// Stand-in of Mojang's Brigadier for the NeoHouse build: fluent builder shared by literal and argument nodes.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<CommandNode<S>> children = new ArrayList<>();
    private Command<S> command;

    protected abstract T getThis();

    public T then(ArgumentBuilder<S, ?> argument) {
        children.add(argument.build());
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public Command<S> getCommand() {
        return command;
    }

    /** Adds the children given to then(..) to a freshly built node. */
    protected <N extends CommandNode<S>> N withChildren(N node) {
        for (CommandNode<S> child : children) {
            node.addChild(child);
        }
        return node;
    }

    public abstract CommandNode<S> build();
}

// Stand-in of Mojang's Brigadier for the NeoHouse build: the parsed arguments a command runs with.
package com.mojang.brigadier.context;

import java.util.Map;

public class CommandContext<S> {
    private final Map<String, Object> arguments;

    public CommandContext(Map<String, Object> arguments) {
        this.arguments = Map.copyOf(arguments);
    }

    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        // int.class always fails here, unlike Brigadier, which maps primitives to their wrappers
        // first.
        if (!clazz.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as "
                + value.getClass().getSimpleName() + ", not " + clazz.getSimpleName());
        }
        return clazz.cast(value);
    }
}

// Stand-in of Mojang's Brigadier for the NeoHouse build: string arguments (only the greedy kind).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;

public class StringArgumentType implements ArgumentType<String> {
    private StringArgumentType() {
    }

    /** Takes the whole rest of the line, spaces included, untrimmed. */
    public static StringArgumentType greedyString() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) {
        String text = reader.getRemaining();
        reader.setCursor(reader.getString().length());
        return text;
    }
}

// Stand-in of Mojang's Brigadier for the NeoHouse build: the checked error for bad command input.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}

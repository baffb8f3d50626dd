/*
 * Builds a compiler error message from an optional token. With a token, the message gives its
 * text, line and column, the source line, and a caret line under the token, and the token stays
 * readable through errorToken. With a null token only the plain message is used.
 */
package com.teldavia.neohouse.exceptions;

import com.teldavia.neohouse.compiler.lexer.Token;

public class CompilingException extends RuntimeException {
    /**
     * The token the error was raised at, or null when none was given, in which case the message
     * has no location.
     */
    public final Token errorToken;

    public CompilingException(Token token, String message) {
        super((token == null)
                ? message
                : "An error occurred while compiling at '" + token.text + "', at line " + token.line + " & col " + token.column + ": " + message + "\n" + token.lineContent + "\n" + arrowText(token));

        this.errorToken = token;
    }

    /**
     * Builds the caret line: spaces up to the token's start column, then one '^' for each
     * character of the token text.
     */
    private static String arrowText(Token token) {
        // A token with no text gets no caret line, though the header still prints its text as
        // 'null'.
        if (token.text == null) return "";
        // Column is the token's first column (1-based), so a token "abc" at column 4 gives
        // indent 4 - 1 = 3.
        int indent = token.column - 1;
        int length = token.text.length();

        // A column of 0 or less would make a negative repeat count, which String.repeat rejects,
        // so the indent is clamped to 0.
        if (indent < 0) indent = 0;

        return " ".repeat(indent) + "^".repeat(length);
    }
}

/*
 * Holds one lexed token: its type, matched text, the full source line it starts on, and its line
 * and column counted from 1.
 */
package com.teldavia.neohouse.compiler.lexer;

public class Token {
    public final TokenType type;
    public final String text;
    public final String lineContent;
    public final int line;
    public final int column;

    public Token(TokenType type, String text, String lineContent, int line, int column) {
        this.type = type;
        this.text = text;
        this.lineContent = lineContent;
        this.line = line;
        this.column = column;
    }

    /**
     * Shows only type and text, e.g. IDENT('foo').
     */
    @Override
    public String toString() {
        return type + "('" + text + "')";
    }
}

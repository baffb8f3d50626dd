/*
 * Turns source text into tokens by trying each TokenType pattern at the current offset in
 * declaration order and keeping the first match. The position, line and column fields advance
 * together as lexemes are consumed and are never reset, so a second tokenize call returns only
 * EOF. Whitespace and ordinary comments are dropped, and the list always ends with EOF.
 */
package com.teldavia.neohouse.compiler.lexer;

import com.teldavia.neohouse.exceptions.TokenException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class Lexer {

    private final String input;
    private final String[] lines;
    private int position = 0;
    private int line = 1;
    private int column = 1;

    public Lexer(String input) {
        this.input = input;
        // Limit -1 keeps trailing empty lines, so a token on a final blank line still finds its
        // line text.
        this.lines = input.split("\n", -1);
    }

    public List<Token> tokenize() {
        List<Token> tokens = new ArrayList<>();
        var types = TokenType.values();

        // The first token type, in declaration order, that matches at the current position wins.
        var matchers = new Matcher[types.length];
        for (int i = 0; i < types.length; i++) {
            // EOF and UNKNOWN have null patterns, so their matcher slots stay null and are
            // skipped.
            if (types[i].pattern != null) {
                matchers[i] = types[i].pattern.matcher(input);
            }
        }

        var length = input.length();
        while (position < length) {
            var matched = false;
            // Example: '>>>=' hits UNSIGNED_RIGHT_SHIFT_EQ before '>>' or '>', and 'iffy' fails
            // IF's lookahead and falls through to IDENT.
            for (int i = 0; i < types.length; i++) {
                var m = matchers[i];
                if (m == null) continue;
                // lookingAt anchors at the region start, so a match must begin exactly at
                // position.
                m.region(position, length); // reset + search from current
                if (m.lookingAt()) {
                    var tt = types[i];
                    var lexeme = m.group();
                    matched = true;

                    // Captured before the counters advance, so the token reports where it starts.
                    var tokenLine = line;
                    var tokenColumn = column;

                    // Update line/column.
                    for (var c = 0; c < lexeme.length(); c++) {
                        if (lexeme.charAt(c) == '\n') {
                            line++;
                            column = 1;
                        } else {
                            // Columns count characters, so a tab or '\r' advances the column by
                            // one.
                            column++;
                        }
                    }
                    // Every pattern consumes at least one character, so the loop always makes
                    // progress.
                    position += lexeme.length();

                    if (tt != TokenType.WHITESPACE
                            && tt != TokenType.COMMENT_LINE && tt != TokenType.COMMENT_BLOCK) {
                        var lineContent = "";
                        if (tokenLine >= 1 && tokenLine <= lines.length) {
                            lineContent = lines[tokenLine - 1];
                        }
                        tokens.add(new Token(tt, lexeme, lineContent, tokenLine, tokenColumn));
                    }
                    break;
                }
            }
            // A character no pattern accepts, such as '#', stops tokenizing instead of being
            // skipped.
            if (!matched) throw errorWithPointer();
        }
        tokens.add(new Token(TokenType.EOF, "", "", line, column));
        return tokens;
    }

    private TokenException errorWithPointer() {
        // The error token carries only the single offending character.
        String lineContent = (line >= 1 && line <= lines.length) ? lines[line - 1] : "";
        return new TokenException(
                new Token(TokenType.UNKNOWN, input.charAt(position) + "", lineContent, line, column),
                "Tokenization error"
        );
    }
}

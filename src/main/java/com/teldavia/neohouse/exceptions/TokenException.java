/*
 * Compiler error subtype for a token, formatted entirely by CompilingException from its token and
 * message.
 */
package com.teldavia.neohouse.exceptions;

import com.teldavia.neohouse.compiler.lexer.Token;

public class TokenException extends CompilingException {
    public TokenException(Token errorToken, String message) {
        super(errorToken, message);
    }
}

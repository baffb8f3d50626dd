/*
 * Compiler error subtype that hands its token and message unchanged to CompilingException.
 */
package com.teldavia.neohouse.exceptions;

import com.teldavia.neohouse.compiler.lexer.Token;

public class ParsingException extends CompilingException {
    public ParsingException(Token token, String message) {
        super(token, message);
    }
}

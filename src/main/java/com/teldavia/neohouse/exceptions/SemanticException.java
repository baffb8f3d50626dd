/*
 * Compiler error subtype whose message and caret line come entirely from CompilingException.
 */
package com.teldavia.neohouse.exceptions;

import com.teldavia.neohouse.compiler.lexer.Token;

public class SemanticException extends CompilingException {
    public SemanticException(Token token, String message) {
        super(token, message);
    }
}

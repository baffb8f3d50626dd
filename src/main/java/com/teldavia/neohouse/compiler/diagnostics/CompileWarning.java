package com.teldavia.neohouse.compiler.diagnostics;

import com.teldavia.neohouse.compiler.lexer.Token;

/**
 * A non-fatal compiler warning attached to a source token.
 */
public record CompileWarning(Token token, String message) {}

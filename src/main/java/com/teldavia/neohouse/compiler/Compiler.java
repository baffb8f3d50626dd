package com.teldavia.neohouse.compiler;

import com.teldavia.neohouse.actions.Action;
import com.teldavia.neohouse.exceptions.CompilingException;

import java.nio.file.Path;

/**
 * Contract for turning NeoHouse script source into a runnable Action tree; failures surface as
 * CompilingException rather than a partial result.
 */
public interface Compiler {

    Action compile(String input) throws CompilingException;

    /**
     * Compiles a script and resolves {@code import} statements relative to {@code scriptsRoot}.
     * Compilers that do not process imports delegate to {@link #compile(String)}.
     */
    default Action compile(String input, Path scriptsRoot) throws CompilingException {
        return compile(input);
    }
}

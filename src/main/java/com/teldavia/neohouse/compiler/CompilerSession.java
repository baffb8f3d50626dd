package com.teldavia.neohouse.compiler;

import com.teldavia.neohouse.actions.Action;
import com.teldavia.neohouse.compiler.diagnostics.CompileWarning;
import com.teldavia.neohouse.exceptions.CompilingException;

import java.nio.file.Path;
import java.util.List;

/**
 * Wraps an {@link NHCompiler} and only replaces its last-good compiled {@link Action}
 * when compilation actually succeeds.
 *
 * <p>Failed compile attempts ({@link CompilingException}) are reported to the caller,
 * but do not clobber the previously compiled output.
 */
public class CompilerSession {

    private final NHCompiler compiler = new NHCompiler();

    /**
     * Null until the first successful compile; hasLastGoodResult reports exactly this.
     */
    private Action lastGoodResult = null;

    public Action getLastGoodResult() {
        return lastGoodResult;
    }

    /** Warnings collected by the compiler during its most recent compile. */
    public List<CompileWarning> getLastWarnings() {
        return compiler.getLastWarnings();
    }

    /**
     * Attempts to compile {@code input} with imports resolved from {@code scriptsRoot}.
     *
     * @return the newly compiled top-level {@link Action}
     * @throws CompilingException if the compiling pipeline fails
     */
    public Action compile(String input, Path scriptsRoot) throws CompilingException {
        // If this throws, the assignment below never runs, so the previous successful result stays
        // in place.
        Action result = compiler.compile(input, scriptsRoot);
        lastGoodResult = result;
        return result;
    }

    public Action compile(String input) throws CompilingException {
        // A null root means import statements are left in the source untouched.
        return compile(input, null);
    }

    /**
     * Whether {@link #getLastGoodResult()} contains a usable compiled program.
     */
    public boolean hasLastGoodResult() {
        return lastGoodResult != null;
    }
}

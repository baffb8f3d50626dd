package com.teldavia.neohouse.compiler.ast.expr.constants;

import com.teldavia.neohouse.compiler.enums.VariableType;

/**
 * A scalar constant that always reports the LONG type.
 */
public final class LongValue implements ConstantPrimitive {

    public final long value;

    /**
     * Creates a new constant representing a long
     * @param value The long
     */
    public LongValue(long value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        // Boxed to a Long, never an Integer, even for a small value such as 5.
        return value;
    }

    @Override
    public VariableType getType() {
        return VariableType.LONG;
    }

    @Override
    public String toString() {
        // Emitted as-is into Housing values and templates, e.g. -5 prints as "-5".
        return Long.toString(value);
    }

    @Override
    public String toShortString() {
        // Same text as toString, since a number has no shorter form.
        return toString();
    }

}

package com.teldavia.neohouse.compiler.ast.expr.constants;

import com.teldavia.neohouse.compiler.enums.VariableType;

/**
 * A scalar constant that always reports the BOOL type.
 */
public final class BoolValue implements ConstantPrimitive {

    public final boolean value;

    /**
     * Creates a new constant representing a boolean
     * @param value The boolean
     */
    public BoolValue(boolean value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        // Boxed to a Boolean, matching the BOOL that getType reports.
        return value;
    }

    @Override
    public VariableType getType() {
        return VariableType.BOOL;
    }

    @Override
    public String toString() {
        // "true" or "false"; the code generator maps a bool to 1 or 0 itself where Housing needs
        // a number.
        return Boolean.toString(value);
    }

    @Override
    public String toShortString() {
        // Same text as toString, since a bool has no shorter form.
        return toString();
    }

}

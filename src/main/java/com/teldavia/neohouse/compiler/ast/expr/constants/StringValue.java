package com.teldavia.neohouse.compiler.ast.expr.constants;

import com.teldavia.neohouse.compiler.enums.VariableType;

/**
 * A scalar constant that always reports the STRING type.
 */
public final class StringValue implements ConstantPrimitive {

    public final String value;

    /**
     * Creates a new constant representing a string
     * @param value The string, without its surrounding quotes
     */
    public StringValue(String value) {
        // Kept without quotes. toString only wraps it, so the value a"b prints as "a"b".
        this.value = value;
    }

    @Override
    public Object getValue() {
        // The bare text, without the quotes toString adds.
        return value;
    }

    @Override
    public VariableType getType() {
        return VariableType.STRING;
    }

    @Override
    public String toString() {
        // Quoted like the elements of StringArrayValue; the code generator emits value itself.
        return "\"" + value + "\"";
    }

    @Override
    public String toShortString() {
        return toString();
    }

}

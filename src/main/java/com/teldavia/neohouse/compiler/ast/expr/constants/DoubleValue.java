/*
 * An immutable single double constant whose type is always DOUBLE; getValue boxes the value into a
 * Double.
 */
package com.teldavia.neohouse.compiler.ast.expr.constants;

import com.teldavia.neohouse.compiler.enums.VariableType;

public final class DoubleValue implements ConstantPrimitive {

    public final double value;

    /**
     * Creates a new constant representing a double
     * @param value The double
     */
    public DoubleValue(double value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public VariableType getType() {
        return VariableType.DOUBLE;
    }

    @Override
    public String toString() {
        return Double.toString(value);
    }

    @Override
    public String toShortString() {
        // Rounds to two decimals for debug output, so 3.14159 becomes 3.14, using the default
        // locale's decimal separator.
        return String.format("%.2f", value);
    }

}

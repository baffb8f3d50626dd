/*
 * An unmodifiable list of doubles for a double array constant. toString prints each element at
 * full precision, while toShortString rounds each one to two decimals.
 */
package com.teldavia.neohouse.compiler.ast.expr.constants;

import java.util.List;

public final class DoubleArrayValue implements ConstantArray {

    public final List<Double> value;

    /**
     * Creates a new constant representing a double array
     * @param value The list of double values
     */
    public DoubleArrayValue(List<Double> value) {
        // List.copyOf rejects a null list or null element with NullPointerException, and the
        // resulting list cannot be modified.
        this.value = List.copyOf(value);
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < value.size(); i++) {
            ret.append(value.get(i).toString());
            if (i < value.size() - 1) {
                ret.append(",");
            }
        }
        return ret.toString();
    }

    @Override
    public String toShortString() {
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < value.size(); i++) {
            // Unboxes each element; for example, 2.0 formats as 2.00.
            double v = value.get(i);
            // Formats with the default locale, so 1.5 prints as 1.50, or as 1,50 in locales that
            // use a decimal comma, which then looks like the element separator.
            ret.append(String.format("%.2f", v));
            if (i < value.size() - 1) {
                ret.append(",");
            }
        }
        return ret.toString();
    }

}

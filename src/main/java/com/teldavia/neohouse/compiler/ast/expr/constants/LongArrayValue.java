/*
 * An unmodifiable list of longs for a long array constant, printed in both string forms as decimal
 * numbers joined by commas.
 */
package com.teldavia.neohouse.compiler.ast.expr.constants;

import java.util.List;

public final class LongArrayValue implements ConstantArray {

    public final List<Long> value;

    /**
     * Creates a new constant representing a long array
     * @param value The list of long
     */
    public LongArrayValue(List<Long> value) {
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
        // Longs have no shorter form, so the short string equals toString: a list of 1, 2 and 3
        // gives 1,2,3.
        return toString();
    }

}

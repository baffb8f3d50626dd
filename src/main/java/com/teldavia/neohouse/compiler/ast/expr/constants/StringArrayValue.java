/*
 * An unmodifiable list of strings for a string array constant. Both string forms wrap each element
 * in double quotes and join the elements with commas.
 */
package com.teldavia.neohouse.compiler.ast.expr.constants;

import java.util.List;

public final class StringArrayValue implements ConstantArray {

    public final List<String> value;

    /**
     * Creates a new constant representing a string array
     * @param value The list of string values
     */
    public StringArrayValue(List<String> value) {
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
            // For the elements a and b the result is "a","b"; the text inside the quotes is
            // appended unchanged.
            ret.append("\"");
            ret.append(value.get(i).toString());
            ret.append("\"");
            if (i < value.size() - 1) {
                ret.append(",");
            }
        }
        return ret.toString();
    }

    @Override
    public String toShortString() {
        return toString();
    }

}

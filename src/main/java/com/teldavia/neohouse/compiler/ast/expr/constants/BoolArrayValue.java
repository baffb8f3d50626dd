/*
 * An unmodifiable list of BoolValue constants that serves as the payload of a boolean array
 * constant. getValue returns the stored list itself, and both string forms join the elements with
 * commas and no spaces.
 */
package com.teldavia.neohouse.compiler.ast.expr.constants;

import java.util.List;

public final class BoolArrayValue implements ConstantArray {

    public final List<BoolValue> value;

    /**
     * Creates a new constant representing a boolean array
     * @param value The list of boolean values
     */
    public BoolArrayValue(List<BoolValue> value) {
        // List.copyOf makes an unmodifiable copy and throws NullPointerException for a null list
        // or any null element.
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
            ret.append(value.get(i).toShortString());
            if (i < value.size() - 1) {
                ret.append(",");
            }
        }
        return ret.toString();
    }

}

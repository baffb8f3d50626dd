package com.teldavia.neohouse.compiler.ast.expr.constants;

import com.teldavia.neohouse.compiler.enums.VariableType;

/**
 * Sealed to the four single-value constant classes; getType lets each one report its own
 * VariableType, as DoubleValue returns DOUBLE.
 */
public sealed interface ConstantPrimitive extends ConstantValue permits BoolValue, DoubleValue, LongValue, StringValue {

    Object getValue();
    VariableType getType();

    String toString();
    String toShortString();

}

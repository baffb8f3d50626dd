/*
 * Sealed to the four array constant classes, so a switch over them can be exhaustive.
 */
package com.teldavia.neohouse.compiler.ast.expr.constants;

public sealed interface ConstantArray extends ConstantValue permits BoolArrayValue, DoubleArrayValue, LongArrayValue, StringArrayValue {

    Object getValue();

    String toString();
    String toShortString();

}

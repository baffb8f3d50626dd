/*
 * Sealed root of all constant payloads: each one is either a primitive or an array.
 */
package com.teldavia.neohouse.compiler.ast.expr.constants;

public sealed interface ConstantValue permits ConstantPrimitive, ConstantArray {

    Object getValue();
    String toString();
    String toShortString();

}

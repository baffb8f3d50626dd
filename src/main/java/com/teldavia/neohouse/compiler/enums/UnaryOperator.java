/*
 * Single-operand operators: negation, not, increment, decrement and three casts.
 */
package com.teldavia.neohouse.compiler.enums;

public enum UnaryOperator {
    NEGATE,
    NOT,
    INC,
    DEC,
    LONG_CAST,
    DOUBLE_CAST,
    STRING_CAST
}

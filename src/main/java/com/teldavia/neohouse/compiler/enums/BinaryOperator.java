/*
 * Arithmetic, bitwise and shift operators that combine two operands.
 */
package com.teldavia.neohouse.compiler.enums;

public enum BinaryOperator {
    ADD,
    SUBTRACT,
    MULTIPLY,
    DIVIDE,
    BITWISE_OR,
    BITWISE_AND,
    BITWISE_XOR,
    LEFT_SHIFT,
    RIGHT_SHIFT,
    UNSIGNED_RIGHT_SHIFT
}

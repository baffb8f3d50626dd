/*
 * Equality and ordering comparisons between two values.
 */
package com.teldavia.neohouse.compiler.enums;

public enum BooleanOperator {
    EQUALS,
    NOT_EQUALS,
    LESS_THAN,
    GREATER_THAN,
    LESS_THAN_EQUALS,
    GREATER_THAN_EQUALS
}

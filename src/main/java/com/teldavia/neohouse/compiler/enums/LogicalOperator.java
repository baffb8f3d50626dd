/*
 * Logical conjunction and disjunction operators joining two conditions.
 */
package com.teldavia.neohouse.compiler.enums;

public enum LogicalOperator {
    AND,
    OR
}

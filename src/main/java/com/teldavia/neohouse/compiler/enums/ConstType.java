/*
 * Value kinds a constant may take: long, double or string.
 */
package com.teldavia.neohouse.compiler.enums;

public enum ConstType {
    LONG,
    DOUBLE,
    STRING
}

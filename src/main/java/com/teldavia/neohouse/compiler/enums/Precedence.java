/*
 * Precedence levels, whose ordinals rise in declaration order from NONE to CALL.
 */
package com.teldavia.neohouse.compiler.enums;

public enum Precedence {
    NONE,
    BITWISE,
    TERM,
    FACTOR,
    UNARY,
    POSTFIX,
    CALL
}

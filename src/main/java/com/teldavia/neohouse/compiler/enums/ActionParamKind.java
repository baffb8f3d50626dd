package com.teldavia.neohouse.compiler.enums;

/**
 * Discriminating kind of an action/function parameter.
 */
public enum ActionParamKind {
    STRING_LITERAL,
    BOOL_LITERAL,
    LONG_LITERAL,
    DOUBLE_LITERAL,
    NORMAL_EXPRESSION,
    ITEM_LITERAL,
    LOCATION
}

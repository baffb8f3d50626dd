/*
 * Declared variable types: four concrete kinds plus VAR.
 */
package com.teldavia.neohouse.compiler.enums;

public enum VariableType {
    LONG,
    DOUBLE,
    STRING,
    BOOL,
    VAR
}

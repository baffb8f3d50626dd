/*
 * A two-value choice between checking a type and checking metadata, with no other data.
 */
package com.teldavia.neohouse.constants;

public enum WhatCheck {

    TYPE,
    METADATA

}

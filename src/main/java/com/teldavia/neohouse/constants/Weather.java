/*
 * Two weather states, sunny or raining, with no labels or other data.
 */
package com.teldavia.neohouse.constants;

public enum Weather {
    SUNNY,
    RAINING
}

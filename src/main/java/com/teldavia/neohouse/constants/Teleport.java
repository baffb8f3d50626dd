/*
 * Lists the teleport destination choices, each giving a readable label in displayName.
 */
package com.teldavia.neohouse.constants;

public enum Teleport {

    HOUSE_SPAWN("House Spawn Location"),
    INVOKER("Invokers Location"),
    CURRENT("Current Location"),
    CUSTOM("Custom Coordinates");

    /**
     * Public and final, so callers read the label directly and cannot change it.
     */
    public final String displayName;

    Teleport(String displayName) {
        this.displayName = displayName;
    }
}

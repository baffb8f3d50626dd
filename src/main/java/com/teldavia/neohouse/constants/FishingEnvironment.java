/*
 * Two environments selectable in the FISHING_ENVIRONMENT condition.
 */
package com.teldavia.neohouse.constants;

public enum FishingEnvironment {
    WATER,
    LAVA
}

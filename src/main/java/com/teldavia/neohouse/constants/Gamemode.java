/*
 * Three game modes used by the SET_GAME_MODE action and the GAME_MODE condition.
 */
package com.teldavia.neohouse.constants;

public enum Gamemode {
    ADVENTURE,
    SURVIVAL,
    CREATIVE
}

/*
 * Names the labels for a gamemode check; unlike the action class of the same name, GAMEMODE's
 * value here is Required Gamemode.
 */
package com.teldavia.neohouse.constants.conditions;

public final class GamemodeInputs {

    private GamemodeInputs() {

    }

    public static final String INVERT = "Invert";
    public static final String GAMEMODE = "Required Gamemode";

}

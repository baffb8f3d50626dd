/*
 * Names one gamemode input; the conditions package has a class with this same simple name.
 */
package com.teldavia.neohouse.constants.actions;

public final class GamemodeInputs {

    private GamemodeInputs() {

    }

    public static final String GAMEMODE = "Gamemode";

}

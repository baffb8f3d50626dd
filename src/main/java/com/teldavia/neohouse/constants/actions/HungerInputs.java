/*
 * Defines string labels for a hunger level and its mode.
 */
package com.teldavia.neohouse.constants.actions;

public final class HungerInputs {

    private HungerInputs() {

    }

    public static final String LEVEL = "Level";
    public static final String MODE = "Mode";

}

/*
 * Defines one string label for the menu input of a menu display.
 */
package com.teldavia.neohouse.constants.actions;

public final class DisplayMenuInputs {

    private DisplayMenuInputs() {

    }

    public static final String MENU = "Menu";

}

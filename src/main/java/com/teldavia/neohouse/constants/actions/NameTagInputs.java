/*
 * Defines one label whose value, Display Nametag, is longer than its name DISPLAY.
 */
package com.teldavia.neohouse.constants.actions;

public final class NameTagInputs {

    private NameTagInputs() {

    }

    public static final String DISPLAY = "Display Nametag";

}

/*
 * Defines string labels for a player group input and a demotion protection input.
 */
package com.teldavia.neohouse.constants.actions;

public final class PlayerGroupInputs {

    private PlayerGroupInputs() {

    }

    public static final String GROUP = "Group";
    public static final String DEMOTION_PROTECTION = "Demotion Protection";

}

/*
 * Holds string labels for the location of a teleport and for the option that prevents landing
 * inside blocks.
 */
package com.teldavia.neohouse.constants.actions;

public final class TeleportInputs {

    private TeleportInputs() {

    }

    public static final String LOCATION = "Location";
    public static final String PREVENT_TELEPORT_INSIDE_BLOCKS = "Prevent Teleport Inside Blocks";

}

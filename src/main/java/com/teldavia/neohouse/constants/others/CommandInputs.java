package com.teldavia.neohouse.constants.others;

/**
 * Contains all the text used in the editor for buttons related to commands.
 */
public final class CommandInputs {
    /**
     * These strings are the labels shown on the command editor buttons, so they must match what
     * the editor displays exactly.
     */
    public static final String MODE = "Toggle Command Mode";
    public static final String GROUP_PRIORITY = "Required Group Priority";
    public static final String LISTED = "Listed";
    public static final String DELETE = "Delete Command";

    private CommandInputs() {
    }
}

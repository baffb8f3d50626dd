package com.teldavia.neohouse.constants.others;

/**
 * Contains all the text used in the editor for buttons related to custom menus.
 */
public final class CustomMenuInputs {
    /**
     * Button labels for the custom menu editor; each value must match the displayed text exactly.
     */
    public static final String CHANGE_SIZE = "Change Menu Size";
    public static final String EDIT_ELEMENTS = "Edit Menu Elements";
    public static final String DELETE = "Delete Menu";

    private CustomMenuInputs() {
    }
}

package com.teldavia.neohouse.constants.others;

/**
 * Contains all the text used in the editor for buttons related to functions.
 */
public final class FunctionInputs {
    /**
     * Button labels for the function editor; each value must match the displayed text exactly.
     */
    public static final String DESCRIPTION = "Edit Description";
    public static final String ICON = "Edit Icon";
    public static final String DELETE = "Delete Function";
    public static final String AUTOMATIC_EXECUTION = "Automatic Execution";

    private FunctionInputs() {
    }
}

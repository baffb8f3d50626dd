/*
 * Holds string labels for a group check: invert, the required group, and whether higher groups
 * also count.
 */
package com.teldavia.neohouse.constants.conditions;

public final class GroupInputs {

    private GroupInputs() {

    }

    public static final String INVERT = "Invert";
    public static final String REQUIRED_GROUP = "Required Group";
    public static final String INCLUDE_HIGHER = "Include Higher Groups";

}

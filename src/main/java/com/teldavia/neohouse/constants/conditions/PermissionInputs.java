/*
 * Defines labels for a permission check; the value of PERMISSION is Required Permission.
 */
package com.teldavia.neohouse.constants.conditions;

public final class PermissionInputs {

    private PermissionInputs() {

    }

    public static final String INVERT = "Invert";
    public static final String PERMISSION = "Required Permission";

}

/*
 * Gives string labels for a portal type check and its invert option.
 */
package com.teldavia.neohouse.constants.conditions;

public final class PortalTypeInputs {

    private PortalTypeInputs() {

    }

    public static final String INVERT = "Invert";
    public static final String PORTAL_TYPE = "Portal Type";

}

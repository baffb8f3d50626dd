/*
 * Holds five string labels for an item match check, each equal in value to its counterpart in
 * HasItemInputs.
 */
package com.teldavia.neohouse.constants.conditions;

public final class IsItemInputs {

    private IsItemInputs() {

    }

    public static final String INVERT = "Invert";
    public static final String ITEM = "Item";
    public static final String WHAT_TO_CHECK = "What To Check";
    public static final String WHERE_TO_CHECK = "Where To Check";
    public static final String REQUIRED_AMOUNT = "Required Amount";

}

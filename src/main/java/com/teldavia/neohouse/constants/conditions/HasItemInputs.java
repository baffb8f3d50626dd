/*
 * Gives five string labels for an item check: invert, the item, what to check, where to check, and
 * a required amount; IsItemInputs defines the same five values.
 */
package com.teldavia.neohouse.constants.conditions;

public final class HasItemInputs {

    private HasItemInputs() {

    }

    public static final String INVERT = "Invert";
    public static final String ITEM = "Item";
    public static final String WHAT_TO_CHECK = "What To Check";
    public static final String WHERE_TO_CHECK = "Where To Check";
    public static final String REQUIRED_AMOUNT = "Required Amount";

}

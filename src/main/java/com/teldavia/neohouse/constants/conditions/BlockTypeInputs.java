/*
 * Holds string labels for a block type check: invert, the item to match, and type-only matching.
 */
package com.teldavia.neohouse.constants.conditions;

public final class BlockTypeInputs {

    private BlockTypeInputs() {

    }

    public static final String INVERT = "Invert";
    public static final String ITEM = "Item";
    public static final String MATCH_TYPE_ONLY = "Match Type Only";

}

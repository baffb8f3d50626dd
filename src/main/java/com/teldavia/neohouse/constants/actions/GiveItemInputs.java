/*
 * Holds four string labels for giving an item: the item, whether multiples are allowed, a target
 * inventory slot, and replacement.
 */
package com.teldavia.neohouse.constants.actions;

public final class GiveItemInputs {

    private GiveItemInputs() {

    }

    public static final String ITEM = "Item";
    public static final String ALLOW_MULTIPLE = "Allow Multiple";
    public static final String INVENTORY_SLOT = "Inventory Slot";
    public static final String REPLACE_ITEM = "Replace Existing Item";

}

/*
 * Names the single item input of an item removal.
 */
package com.teldavia.neohouse.constants.actions;

public final class RemoveItemInputs {

    private RemoveItemInputs() {

    }

    public static final String ITEM = "Item";

}

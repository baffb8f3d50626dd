/*
 * Mutable pair of a page number and a slot id.
 */
package com.teldavia.neohouse.utils;

public class PageSlot {
    public int page;
    public int slotID;

    public PageSlot(int page, int slotID) {
        this.page = page;
        this.slotID = slotID;
    }
}

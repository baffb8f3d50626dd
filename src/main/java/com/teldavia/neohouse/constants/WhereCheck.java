package com.teldavia.neohouse.constants;

/**
 * Options for the "Where To Check" parameter of the isItem and hasItem conditions. ANYWHERE is the
 * default, so nothing is clicked for it.
 */
public enum WhereCheck {
    HAND("Hand"),
    ARMOR("Armor"),
    HOTBAR("Hotbar"),
    INVENTORY("Inventory"),
    ANYWHERE("Anywhere");

    /**
     * The option's label as the menu shows it; only options other than ANYWHERE are clicked.
     */
    public final String displayName;
    WhereCheck(String displayName) {
        this.displayName = displayName;
    }
}

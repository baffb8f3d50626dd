/*
 * Defines one string label for the layout input.
 */
package com.teldavia.neohouse.constants.actions;

public final class LayoutInputs {

    private LayoutInputs() {

    }

    public static final String LAYOUT = "Layout";

}

/*
 * Gives five string labels for a title display: title, subtitle, fade-in, stay and fade-out.
 */
package com.teldavia.neohouse.constants.actions;

public final class TitleInputs {

    private TitleInputs() {

    }

    public static final String TITLE = "Title";
    public static final String SUBTITLE = "Subtitle";
    public static final String FADEIN = "Fadein";
    public static final String STAY = "Stay";
    public static final String FADEOUT = "Fadeout";

}

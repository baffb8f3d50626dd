/*
 * Holds five string labels for the inputs of a potion effect: the effect, its duration and level,
 * overriding, and the icon.
 */
package com.teldavia.neohouse.constants.actions;

public final class ApplyPotionInputs {

    private ApplyPotionInputs() {

    }

    public static final String EFFECT = "Effect";
    public static final String DURATION = "Duration";
    public static final String LEVEL = "Level";
    /**
     * The value, Override Existing Effects, says more than the constant name does.
     */
    public static final String OVERRIDE = "Override Existing Effects";
    public static final String SHOW_ICON = "Show Potion Icon";

}

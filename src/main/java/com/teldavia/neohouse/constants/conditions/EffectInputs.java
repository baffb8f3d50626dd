/*
 * Gives string labels for an effect check and its invert option.
 */
package com.teldavia.neohouse.constants.conditions;

public final class EffectInputs {

    private EffectInputs() {

    }

    public static final String INVERT = "Invert";
    public static final String EFFECT = "Effect";

}

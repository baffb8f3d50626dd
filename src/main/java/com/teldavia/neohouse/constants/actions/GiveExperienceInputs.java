/*
 * Defines one string label, Levels, for an experience grant.
 */
package com.teldavia.neohouse.constants.actions;

public final class GiveExperienceInputs {

    private GiveExperienceInputs() {

    }

    public static final String LEVELS = "Levels";

}

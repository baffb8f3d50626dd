/*
 * Names one team input; the conditions package has a class with this same name.
 */
package com.teldavia.neohouse.constants.actions;

public final class TeamInputs {

    private TeamInputs() {

    }

    public static final String TEAM = "Team";

}

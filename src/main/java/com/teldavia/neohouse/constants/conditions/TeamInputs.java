/*
 * Names the labels for a team check, where REQUIRED_TEAM's value is Required Team; the actions
 * package has a class with this same name.
 */
package com.teldavia.neohouse.constants.conditions;

public final class TeamInputs {

    private TeamInputs() {

    }

    public static final String INVERT = "Invert";
    public static final String REQUIRED_TEAM = "Required Team";

}

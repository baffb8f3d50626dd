/*
 * Defines one string label for the weather input.
 */
package com.teldavia.neohouse.constants.actions;

public final class SetWeatherInputs {

    private SetWeatherInputs() {

    }

    public static final String WEATHER = "Weather";

}

/*
 * Defines one string label for the location input of a lobby send.
 */
package com.teldavia.neohouse.constants.actions;

public final class SendLobbyInputs {

    private SendLobbyInputs() {

    }

    public static final String LOCATION = "Location";

}

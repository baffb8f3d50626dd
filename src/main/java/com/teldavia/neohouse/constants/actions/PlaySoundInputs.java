/*
 * Holds four string labels for playing a sound: the sound itself, its volume, its pitch and its
 * location.
 */
package com.teldavia.neohouse.constants.actions;

public final class PlaySoundInputs {

    private PlaySoundInputs() {

    }

    public static final String SOUND = "Sound";
    public static final String VOLUME = "Volume";
    public static final String PITCH = "Pitch";
    public static final String LOCATION = "Location";

}

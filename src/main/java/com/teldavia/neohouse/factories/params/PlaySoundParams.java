/*
 * Carries the settings for a play-sound step as public fields, each with a chaining setter that
 * stores its argument unchecked and returns this instance.
 */
package com.teldavia.neohouse.factories.params;

import com.teldavia.neohouse.constants.Sound;
import com.teldavia.neohouse.constants.Teleport;

public class PlaySoundParams {

    /**
     * Stays null until sound(...) is called, while volume and pitch start at 0.7 and 1.0.
     */
    public Sound sound = null;
    public double volume = 0.7d;
    public double pitch = 1.0d;
    public Teleport teleport = null;
    public String customLocation = null;
    public String note = null;

    public PlaySoundParams sound(Sound v) { this.sound = v; return this; }
    public PlaySoundParams volume(double v) { this.volume = v; return this; }
    public PlaySoundParams pitch(double v) { this.pitch = v; return this; }
    public PlaySoundParams teleport(Teleport v) { this.teleport = v; return this; }
    public PlaySoundParams customLocation(String v) { this.customLocation = v; return this; }
    public PlaySoundParams note(String v) { this.note = v; return this; }
}

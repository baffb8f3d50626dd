/*
 * Collects title display settings as public fields, each with a setter that stores its argument
 * and returns this instance for chaining.
 */
package com.teldavia.neohouse.factories.params;

public class TitleParams {

    public String title = null;
    public String subtitle = null;
    /**
     * The three timings default to 1, 5 and 1 and accept any int, zero or negative included.
     */
    public int fadeIn = 1;
    public int stay = 5;
    public int fadeOut = 1;
    public String note = null;

    public TitleParams title(String v) { this.title = v; return this; }
    public TitleParams subtitle(String v) { this.subtitle = v; return this; }
    public TitleParams fadeIn(int v) { this.fadeIn = v; return this; }
    public TitleParams stay(int v) { this.stay = v; return this; }
    public TitleParams fadeOut(int v) { this.fadeOut = v; return this; }
    public TitleParams note(String v) { this.note = v; return this; }
}

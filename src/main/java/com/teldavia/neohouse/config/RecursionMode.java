/*
 * Three labelled modes; byId maps a saved constant name back to a mode, returning WARN, the config
 * default, when nothing matches.
 */
package com.teldavia.neohouse.config;

public enum RecursionMode {
    OFF("Off"),
    WARN("Warn"),
    ERROR("Error");

    public final String displayName;

    RecursionMode(String displayName) { this.displayName = displayName; }

    public static RecursionMode byId(String id) {
        for (RecursionMode m : values()) if (m.name().equals(id)) return m;
        return WARN;
    }
}

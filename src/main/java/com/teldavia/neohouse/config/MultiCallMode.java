/*
 * Three labelled modes; byId maps a saved constant name back to a mode, returning FIX, the config
 * default, when nothing matches.
 */
package com.teldavia.neohouse.config;

public enum MultiCallMode {
    OFF("Off"),
    WARN("Warn"),
    FIX("Fix (auto-copy)");

    public final String displayName;

    MultiCallMode(String displayName) { this.displayName = displayName; }

    public static MultiCallMode byId(String id) {
        for (MultiCallMode m : values()) if (m.name().equals(id)) return m;
        return FIX;
    }
}

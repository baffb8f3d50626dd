/*
 * Three labelled modes; byId maps a saved constant name back to a mode, returning ERROR, the
 * config default, when nothing matches.
 */
package com.teldavia.neohouse.config;

public enum GlobalCallMode {
    OFF("Off"),
    WARN("Warn"),
    ERROR("Error");

    public final String displayName;

    GlobalCallMode(String displayName) { this.displayName = displayName; }

    public static GlobalCallMode byId(String id) {
        for (GlobalCallMode m : values()) if (m.name().equals(id)) return m;
        return ERROR;
    }
}

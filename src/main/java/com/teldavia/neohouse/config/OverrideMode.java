/*
 * Three labelled override modes; byId maps a saved constant name back to a mode, returning
 * SKIP_CONST, the config default, when nothing matches.
 */
package com.teldavia.neohouse.config;

public enum OverrideMode {
    ALWAYS("Always Override"),
    NEVER("Never Override"),
    SKIP_CONST("Skip Const");

    public final String displayName;

    OverrideMode(String displayName) { this.displayName = displayName; }

    public static OverrideMode byId(String id) {
        for (OverrideMode m : values()) if (m.name().equals(id)) return m;
        return SKIP_CONST;
    }
}

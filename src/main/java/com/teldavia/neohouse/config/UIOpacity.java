/*
 * Five opacity presets, each holding three alpha bytes between 0x66 and 0xFF in bgAlpha,
 * panelAlpha and dimAlpha; byId falls back to DEFAULT, and prev and next cycle through the
 * declaration order.
 */
package com.teldavia.neohouse.config;

public enum UIOpacity {
    OPAQUE  ("Opaque",  0xFF, 0xFF, 0xCC),
    HIGH    ("High",    0xF0, 0xF5, 0xBB),
    DEFAULT ("Default", 0xE0, 0xF2, 0xAA),
    MEDIUM  ("Medium",  0xCC, 0xEE, 0x88),
    LOW     ("Low",     0xAA, 0xCC, 0x66);

    public final String displayName;
    public final int bgAlpha;
    public final int panelAlpha;
    public final int dimAlpha;

    UIOpacity(String displayName, int bgAlpha, int panelAlpha, int dimAlpha) {
        this.displayName = displayName;
        this.bgAlpha = bgAlpha;
        this.panelAlpha = panelAlpha;
        this.dimAlpha = dimAlpha;
    }

    public static UIOpacity byId(String id) {
        for (UIOpacity o : values()) if (o.name().equals(id)) return o;
        return DEFAULT;
    }

    /**
     * Wraps in both directions: OPAQUE.prev() is (0 + 5 - 1) % 5 = 4, which is LOW.
     */
    public UIOpacity prev() { UIOpacity[] v = values(); return v[(ordinal() + v.length - 1) % v.length]; }
    public UIOpacity next() { UIOpacity[] v = values(); return v[(ordinal() + 1) % v.length]; }
}

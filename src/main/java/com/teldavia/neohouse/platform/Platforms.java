package com.teldavia.neohouse.platform;

/**
 * Holds the loader-specific {@link Platform}, set once by the mod constructor.
 */
public final class Platforms {

    private static Platform platform;

    private Platforms() {}

    public static void init(Platform p) {
        // A later call replaces the platform, and passing null makes get throw again.
        platform = p;
    }

    /**
     * Throws until init has been called.
     */
    public static Platform get() {
        if (platform == null) {
            throw new IllegalStateException("Platforms.get() called before Platforms.init()");
        }
        return platform;
    }
}

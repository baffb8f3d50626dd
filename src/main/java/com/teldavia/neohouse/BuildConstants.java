package com.teldavia.neohouse;

/**
 * Build-time constants.
 */
public final class BuildConstants {

    // _____ Constants Section _____

    public static final String BUILD_DATE = "July 25, 2026";

    // ^^^^^ End of Constants Section ^^^^

    private BuildConstants() {}
}

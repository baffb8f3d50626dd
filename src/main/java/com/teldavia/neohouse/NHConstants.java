package com.teldavia.neohouse;

public final class NHConstants {

    // _____ Constants Section _____

    public static final String MOD_ID = "neohouse";

    // ^^^^^ End of Constants Section ^^^^

    private NHConstants() {}
}

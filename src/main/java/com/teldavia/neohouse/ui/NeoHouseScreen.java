package com.teldavia.neohouse.ui;

/**
 * Marks NeoHouse's own screens, so the last one open can be reopened where it was left.
 */
public interface NeoHouseScreen {
}

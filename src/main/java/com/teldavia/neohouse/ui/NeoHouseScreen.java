package com.teldavia.neohouse.ui;

/**
 * This interface declares no members.
 */
public interface NeoHouseScreen {
}

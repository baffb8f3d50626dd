/*
 * Key mapping that files each binding under one shared neohouse category and exposes the bound
 * key's numeric code.
 */
package com.teldavia.neohouse.compat;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

public class KeyMappingCompat extends KeyMapping {

    private static final KeyMapping.Category CATEGORY =
            new KeyMapping.Category(Identifier.fromNamespaceAndPath("neohouse", "neohouse"));

    public KeyMappingCompat(String description, int keyCode) {
        super(description, keyCode, CATEGORY);
    }

    public int getKeyCode() {
        // Reads the key currently bound, which may differ from the keyCode passed to the
        // constructor.
        return this.key.getValue();
    }
}

/*
 * Fixed-text hint that passes its visibility test only with a given probability, rolled anew on
 * each check.
 */
package com.teldavia.neohouse.ui.hint;

import net.minecraft.client.Minecraft;

public class RareHint implements HintProvider {
    private final String text;
    private final double chance;

    public RareHint(String text, double chance) {
        this.text = text;
        this.chance = chance;
    }

    @Override
    public boolean shouldShow(Minecraft mc) {
        // Math.random is in [0, 1), so chance 0.1 passes about one check in ten, 0 or less never
        // passes, and 1 or more always does.
        return Math.random() < chance;
    }

    @Override
    public String getText(Minecraft mc) {
        return text;
    }
}

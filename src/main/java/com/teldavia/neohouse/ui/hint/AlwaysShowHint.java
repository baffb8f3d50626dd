/*
 * Hint that is always eligible for display and returns the same fixed text on every call.
 */
package com.teldavia.neohouse.ui.hint;

import net.minecraft.client.Minecraft;

public class AlwaysShowHint implements HintProvider {
    private final String text;

    public AlwaysShowHint(String text) {
        this.text = text;
    }

    @Override
    public boolean shouldShow(Minecraft mc) {
        // The client is ignored, so display never depends on game state.
        return true;
    }

    @Override
    public String getText(Minecraft mc) {
        return text;
    }
}

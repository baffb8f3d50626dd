/*
 * Hint with fixed text whose visibility is decided by a caller-supplied predicate, tested against
 * the client each time shouldShow is called.
 */
package com.teldavia.neohouse.ui.hint;

import java.util.function.Predicate;

import net.minecraft.client.Minecraft;

public class ConditionalHint implements HintProvider {
    private final Predicate<Minecraft> condition;
    private final String text;

    public ConditionalHint(Predicate<Minecraft> condition, String text) {
        this.condition = condition;
        this.text = text;
    }

    @Override
    public boolean shouldShow(Minecraft mc) {
        // The result can change between calls as game state changes.
        return condition.test(mc);
    }

    @Override
    public String getText(Minecraft mc) {
        return text;
    }
}

/*
 * Always-shown hint whose text has every occurrence of a marker substring replaced by a fresh
 * random number on each getText call.
 */
package com.teldavia.neohouse.ui.hint;

import java.time.Instant;
import java.util.Random;

import net.minecraft.client.Minecraft;

public class RandomNumberHint implements HintProvider {
    /**
     * Seeded from the current epoch milliseconds when the hint is created.
     */
    private final Random random = new Random(Instant.now().toEpochMilli());
    private final String text;
    private final String toReplace;

    public RandomNumberHint(String text, String toReplace) {
        this.text = text;
        this.toReplace = toReplace;
    }

    @Override
    public boolean shouldShow(Minecraft mc) {
        return true;
    }

    @Override
    public String getText(Minecraft mc) {
        // The number ranges from 0 to 999999; e.g. text "Roll: #" with marker "#" may give "Roll:
        // 48213".
        return text.replace(toReplace, String.valueOf(random.nextInt(0, 1_000_000)));
    }
}

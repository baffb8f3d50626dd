/*
 * Hint that wraps a randomly chosen hint from a supplied pool in a "Here's a random tip: [...]"
 * frame, and is itself shown only with probability nestChance. When the pick is another
 * RecurseHint, its build runs directly, so frames nest; the picked hint's shouldShow is never
 * consulted.
 */
package com.teldavia.neohouse.ui.hint;

import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;

public class RecurseHint implements HintProvider {
    private final Random random = new Random();
    private final double nestChance;
    private final Supplier<List<HintProvider>> pool;

    public RecurseHint(double nestChance, Supplier<List<HintProvider>> pool) {
        this.nestChance = nestChance;
        this.pool = pool;
    }

    @Override
    public boolean shouldShow(Minecraft mc) {
        return random.nextDouble() < nestChance;
    }

    @Override
    public String getText(Minecraft mc) {
        return build(mc, 0);
    }

    private String build(Minecraft mc, int depth) {
        List<HintProvider> all = pool.get();
        // The pool is fetched anew on each build; an empty list makes nextInt throw.
        HintProvider next = all.get(random.nextInt(all.size()));
        String inner = (next instanceof RecurseHint r)
                ? r.build(mc, depth + 1)
                : next.getText(mc);

        // e.g. picking a TipHint for "jump" gives "Here's a random tip: [Tip: jump]".
        return "Here's a random tip: [" + inner + "]";
    }
}

/*
 * Hint with fixed text that is shown only while today's month and day fall inside an inclusive
 * range, which may wrap past the end of the year.
 */
package com.teldavia.neohouse.ui.hint;

import java.time.LocalDate;
import java.time.MonthDay;

import net.minecraft.client.Minecraft;

public class SeasonalHint implements HintProvider {
    private final MonthDay from;
    private final MonthDay to;
    private final String text;

    public SeasonalHint(int fromMonth, int fromDay, int toMonth, int toDay, String text) {
        this.from = MonthDay.of(fromMonth, fromDay);
        this.to = MonthDay.of(toMonth, toDay);
        this.text = text;
    }

    @Override
    public boolean shouldShow(Minecraft mc) {
        MonthDay today = MonthDay.from(LocalDate.now());
        // A range within one year: today must lie between both ends, inclusive.
        if (from.compareTo(to) <= 0) {
            return today.compareTo(from) >= 0 && today.compareTo(to) <= 0;
        }
        // A range crossing the year end, e.g. SeasonalHint(12, 20, 1, 5, ...): today qualifies if
        // it is on or after the start or on or before the end.
        return today.compareTo(from) >= 0 || today.compareTo(to) <= 0;
    }

    @Override
    public String getText(Minecraft mc) {
        return text;
    }
}

package com.teldavia.neohouse.factories;

import com.teldavia.neohouse.constants.Others;
import com.teldavia.neohouse.utils.ActionBuilder;

/**
 * A single input step in an action sequence.
 */
@FunctionalInterface
public interface InputParam {
    /**
     * Appends this step's inputs to the builder; a step may append nothing at all.
     */
    void apply(ActionBuilder builder);

    // ── Factory methods ──────────────────────────────────────────────────────

    static InputParam toggle(String label, boolean active) {
        return b -> { if (active) b.search(label); };
    }

    static InputParam anvil(String label, String value, String skipValue) {
        // Only an exact match with skipValue is skipped; a blank string is still entered unless it
        // equals skipValue.
        return b -> { if (value != null && !value.equals(skipValue)) b.searchForAnvil(label, value); };
    }

    static InputParam anvilIfSet(String label, String value) {
        return b -> { if (value != null && !value.trim().isEmpty()) b.searchForAnvil(label, value); };
    }

    static InputParam chat(String label, String value, String skipValue) {
        return b -> { if (value != null && !value.equals(skipValue)) b.searchForChat(label, value); };
    }

    static InputParam choice(String label, int clicks) {
        // Each click advances the choice one position; 0 or a negative count clicks nothing.
        return b -> { for (int i = 0; i < clicks; i++) b.search(label); };
    }

    /** Searches for a label then the value (for list / selection inputs). */
    static InputParam listSearch(String label, String value) {
        return b -> {
            if (value != null && !value.trim().isEmpty()) {
                b.search(label);
                // The label opens the list and the value then selects the entry, so this order
                // must hold.
                b.search(value);
            }
        };
    }

    /** Searches for a label, enters the value in an anvil, then searches for the value. */
    static InputParam listSearchAnvil(String label, String value) {
        return b -> {
            if (value != null && !value.trim().isEmpty()) {
                b.search(label);
                // The value is typed into the list's search before the entry is searched, so the
                // list can be filtered first.
                b.anvilInput(value, Others.GENERAL_SEARCH_H6);
                b.search(value);
            }
        };
    }

    static InputParam item(String label, String snbt) {
        return b -> {
            // Unlike the other helpers, only null or empty is skipped here; whitespace-only SNBT
            // still goes to customItem.
            if (snbt != null && !snbt.isEmpty()) {
                b.search(label);
                b.customItem(snbt);
            }
        };
    }

    static InputParam note(String value) {
        // Notes are entered through chat from the note slot; null or blank notes are skipped.
        return b -> { if (value != null && !value.trim().isEmpty()) b.chatInput(value, Others.GENERAL_NOTE_H4); };
    }

    /**
     * A predefined item toggle.
     * When active, searches for the type label, then the predefined display name.
     */
    static InputParam predefined(String label, boolean active, String displayName) {
        return b -> {
            if (active) {
                b.search(label);
                b.search(displayName);
            }
        };
    }

    /**
     * A custom item entry.
     * When active, searches for the type label, then enters the custom value through an anvil.
     */
    static InputParam withCustom(String label, boolean active, String customLabel, String customValue) {
        return b -> {
            if (active) {
                b.search(label);
                b.searchForAnvil(customLabel, customValue);
            }
        };
    }
}

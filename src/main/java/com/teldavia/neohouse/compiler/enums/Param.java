package com.teldavia.neohouse.compiler.enums;

import java.util.Arrays;

/**
 * Describes one action parameter; at most one constraint family is expected to be set per
 * instance.
 */
public record Param(
        String name,
        ActionParamKind kind,
        String[] enumValues, // non-null => enum parameter
        Long rangeMin, // non-null => integer range parameter
        Long rangeMax, // corresponding upper bound for rangeMin
        Double decimalMin, // non-null => decimal range parameter
        Double decimalMax // corresponding upper bound for decimalMin
) {

    /// Predefined parameter types.
    public static final Param STRING = new Param(null, ActionParamKind.STRING_LITERAL, null, null, null, null, null);
    public static final Param BOOL = new Param(null, ActionParamKind.BOOL_LITERAL, null, null, null, null, null);
    public static final Param LONG = new Param(null, ActionParamKind.LONG_LITERAL, null, null, null, null, null);
    public static final Param DOUBLE = new Param(null, ActionParamKind.DOUBLE_LITERAL, null, null, null, null, null);
    public static final Param EXPR = new Param(null, ActionParamKind.NORMAL_EXPRESSION, null, null, null, null, null);
    public static final Param ITEM = new Param(null, ActionParamKind.ITEM_LITERAL, null, null, null, null, null);
    public static final Param LOCATION = new Param(null, ActionParamKind.LOCATION, null, null, null, null, null);

    /// Return a copy of this parameter with a human-readable parameter name.
    public Param withName(String n) {
        return new Param(n, kind, enumValues, rangeMin, rangeMax, decimalMin, decimalMax);
    }

    /// Short lowercase token used in hint labels, e.g. "string", "double".
    public String typeName() {
        return switch (kind) {
            case STRING_LITERAL -> "string";
            case BOOL_LITERAL -> "bool";
            case LONG_LITERAL -> "long";
            case DOUBLE_LITERAL -> "double";
            case NORMAL_EXPRESSION -> "expr";
            case ITEM_LITERAL -> "item";
            case LOCATION -> "location";
        };
    }

    /// Build the label string shown to users for this parameter, e.g. "playerName: string".
    public String hintLabel() {
        return toCamelCase(name != null ? name : typeName()) + ": " + typeName();
    }

    /**
     * Turns space-separated words into camelCase, e.g. "player name" becomes "playerName". Assumes
     * a non-empty first word; an empty string or leading space makes charAt(0) throw.
     */
    private static String toCamelCase(String s) {
        String[] words = s.split(" +");
        StringBuilder sb = new StringBuilder();
        sb.append(Character.toLowerCase(words[0].charAt(0)));
        if (words[0].length() > 1) sb.append(words[0].substring(1));
        for (int i = 1; i < words.length; i++) {
            if (words[i].isEmpty()) continue;
            sb.append(Character.toUpperCase(words[i].charAt(0)));
            if (words[i].length() > 1) sb.append(words[i].substring(1));
        }
        return sb.toString();
    }

    /// The enum values are populated from the enum class constant names.
    public static Param enumOf(Class<? extends Enum<?>> cls) {
        String[] values = Arrays.stream(cls.getEnumConstants())
                .map(Enum::name)
                .toArray(String[]::new);
        return new Param(null, ActionParamKind.STRING_LITERAL, values, null, null, null, null);
    }

    /// Integer range parameter whose value must fall within the given min/max, inclusive.
    public static Param longRange(long min, long max) {
        return new Param(null, ActionParamKind.LONG_LITERAL, null, min, max, null, null);
    }

    /// Decimal range parameter whose value must fall within the given min/max, inclusive.
    public static Param doubleRange(double min, double max) {
        return new Param(null, ActionParamKind.DOUBLE_LITERAL, null, null, null, min, max);
    }

    public boolean hasEnumConstraint() {
        return enumValues != null;
    }

    /**
     * Only rangeMin is checked, so rangeMax must be set whenever rangeMin is.
     */
    public boolean hasLongRangeConstraint() {
        return rangeMin != null;
    }

    public boolean hasDoubleRangeConstraint() {
        return decimalMin != null;
    }

    public boolean isValidEnum(String v) {
        // A null enum list means any string is accepted.
        if (enumValues == null) return true; // non-enum: no constraint
        for (String s : enumValues) {
            if (s.equals(v)) return true;
        }
        return false;
    }

    public boolean inRange(long v) {
        // Both bounds are inclusive, e.g. longRange(0, 10) accepts 0 and 10.
        return rangeMin == null || (v >= rangeMin && v <= rangeMax);
    }

    public boolean inRange(double v) {
        return decimalMin == null || (v >= decimalMin && v <= decimalMax);
    }
}

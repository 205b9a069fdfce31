package com.welnofen.datatip.api.util;

import java.util.regex.Pattern;

/**
 * Colour strings to packed ARGB ints.
 */
public final class ColorParser {
    private static final Pattern HEX = Pattern.compile("(?:#|0[xX])([0-9a-fA-F]{6}|[0-9a-fA-F]{8})");

    private ColorParser() {}

    /**
     * Accepts only "#RRGGBB", "#AARRGGBB" and the same digits after "0x"; six digits are opaque.
     * Anything else throws IllegalArgumentException.
     */
    public static int parseStrict(String value) {
        // matches needs the whole string, so "FF0000" and " #FF0000" fail.
        var matcher = HEX.matcher(value);
        if (!matcher.matches()) throw new IllegalArgumentException("Invalid color '" + value + "', expected #RRGGBB or #AARRGGBB");
        String digits = matcher.group(1);
        // Unsigned parsing lets eight digits above 7FFFFFFF fit an int.
        int color = Integer.parseUnsignedInt(digits, 16);
        // "#FF0000" becomes 0xFFFF0000.
        return digits.length() == 6 ? 0xFF000000 | color : color;
    }
}

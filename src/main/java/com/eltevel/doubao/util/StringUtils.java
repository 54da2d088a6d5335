/*
 * Null-safe emptiness check.
 */
package com.eltevel.doubao.util;

/**
 * String checks used by the parsers, pages and entities.
 */
public class StringUtils {

    /**
     * True when str is null or has no characters.
     */
    public static boolean isEmpty(String str) {
        // Whitespace is not trimmed, so " " is not empty.
        return str == null || str.length() == 0;
    }
}

/*
 * Null-tolerant string helpers: isEmpty treats null like a zero-length string, and trim passes
 * null through instead of throwing.
 */
package com.eltevel.videostore.util;

/**
 * String checks used by the videostore pages.
 */
public class StringUtils {

    /**
     * True when str is null or has no characters.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * str without leading and trailing blanks; null stays null.
     */
    public static String trim(String str) {
        return str == null ? null : str.trim();
    }
}

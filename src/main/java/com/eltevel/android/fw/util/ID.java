/*
 * Hands out sequential ids from a static counter starting at zero.
 */
package com.eltevel.android.fw.util;

public class ID {
    private static int sId;

    private ID() {
    }

    public static long nextId() {
        return sId++;
    }
}

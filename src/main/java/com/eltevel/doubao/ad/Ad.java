/*
 * Keeps a process-wide map from ad location to a close flag; locations never set read as false.
 * Both methods synchronize on the class, so any thread may call them.
 */
package com.eltevel.doubao.ad;

import android.util.SparseBooleanArray;

/**
 * Remembers, for the life of the process, the ad locations whose ad was closed or clicked, so that
 * an AdView at that location does not come back.
 */
public class Ad {
    private static final SparseBooleanArray sShouldClose = new SparseBooleanArray();

    public static synchronized void setShouldClose(int location, boolean close) {
        sShouldClose.put(location, close);
    }

    public static synchronized boolean shouldClose(int location) {
        return sShouldClose.get(location);
    }
}

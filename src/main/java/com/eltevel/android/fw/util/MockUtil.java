/*
 * Fakes a slow or failing network only when the caller's flag is on; otherwise both methods return
 * at once.
 */
package com.eltevel.android.fw.util;

import java.io.IOException;

/**
 * Fakes network trouble in debug tasks.
 */
public class MockUtil {
    private MockUtil() {
    }

    /**
     * When {@code mock}, waits {@code delayMs} and then throws an IOException.
     */
    public static void mockIOE(boolean mock, int delayMs) throws IOException {
        if (mock) {
            // The delay comes before the throw, so the caller sees a slow failure.
            mockDelay(true, delayMs);
            throw new IOException("mock IOException");
        }
    }

    /**
     * When {@code mock}, waits {@code delayMs}.
     */
    public static void mockDelay(boolean mock, int delayMs) {
        if (mock) {
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that sleep cleared, so callers can still see it; the
                // wait just ends early.
                Thread.currentThread().interrupt();
            }
        }
    }
}

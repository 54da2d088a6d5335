/*
 * Stand-in for com.flurry.android.FlurryAgent of the Flurry analytics SDK (3.x-era API), which is not
 * available. Written from its callers (FlurryUtil and the activities); it records and sends nothing.
 */
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void setReportLocation(boolean reportLocation) {
    }

    public static void setLogEnabled(boolean logEnabled) {
    }

    public static void setUseHttps(boolean useHttps) {
    }

    /**
     * This stub installs no handler, whereas Flurry, given true, catches uncaught exceptions and
     * reports them.
     */
    public static void setCaptureUncaughtExceptions(boolean capture) {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }

    public static void onPageView() {
    }

    public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
    }

    public static void endTimedEvent(String eventId) {
    }

    public static void onError(String errorId, String message, String errorClass) {
    }
}

/*
 * Static helper around the platform's HttpResponseCache, with install errors turned into log
 * entries.
 */
package com.eltevel.android.fw.compatibility.v4;

import android.net.http.HttpResponseCache;

import com.eltevel.android.fw.util.TudouLog;

import java.io.File;
import java.io.IOException;

public class HttpCacheCompat {
    private static final String TAG = HttpCacheCompat.class.getSimpleName();

    private HttpCacheCompat() {
    }

    /**
     * Installs a response cache of {@code size} bytes for HttpURLConnection in {@code cacheDir}/http.
     */
    public static void enableHttpResponseCache(File cacheDir, long size) {
        try {
            HttpResponseCache.install(new File(cacheDir, "http"), size);
        } catch (IOException e) {
            TudouLog.e(TAG, "HTTP response cache installation failed", e);
        }
    }
}

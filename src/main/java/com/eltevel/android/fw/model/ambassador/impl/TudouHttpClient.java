/*
 * Lazily built, process-wide Apache HttpClient backed by a pooling connection manager.
 */
package com.eltevel.android.fw.model.ambassador.impl;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * The one HttpClient of the process, safe to use from several threads at once. Its parameters
 * (e.g. the user agent) are shared by all users.
 */
@SuppressWarnings("deprecation")
public class TudouHttpClient {
    private static HttpClient sHttpClient;

    private TudouHttpClient() {
    }

    /**
     * Synchronized so that two callers arriving first at the same time cannot build two clients.
     */
    public static synchronized HttpClient getHttpClient() {
        if (sHttpClient == null) {
            PoolingClientConnectionManager cm = new PoolingClientConnectionManager();
            // At most 20 open connections in total and 10 to any one route; further requests wait
            // for a free connection.
            cm.setMaxTotal(20);
            cm.setDefaultMaxPerRoute(10);
            sHttpClient = new DefaultHttpClient(cm);
        }
        return sHttpClient;
    }
}

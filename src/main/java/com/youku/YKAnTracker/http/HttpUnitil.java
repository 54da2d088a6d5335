/*
 * Builds the HttpParams for the tracker's Apache HttpClient and copies a header map onto either an
 * HttpPost or an HttpURLConnection. It also logs debug lines under one shared tag.
 */
package com.youku.YKAnTracker.http;

import android.util.Log;

import java.net.HttpURLConnection;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Shared HTTP settings and logging of the tracker's client.
 */
public class HttpUnitil {

	private static final String TAG = "YKAnTracker";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	/**
	 * Timeouts and buffer size from HttpApi. When the JVM's http.proxyHost (and http.proxyPort,
	 * default 80) are set, they become the client's default proxy, as HttpURLConnection does by
	 * itself.
	 */
	public static HttpParams getHttpParams() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, HttpApi.CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, HttpApi.SO_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(params, HttpApi.SOCKET_BUFFER_SIZE);
		String proxyHost = System.getProperty("http.proxyHost");
		// An empty proxy host counts as unset, so no proxy route is added.
		if (proxyHost != null && proxyHost.length() > 0) {
			// With http.proxyHost set to h and no port given, the route is h:80. A port property
			// that is not a number makes parseInt throw NumberFormatException out of this method.
			int proxyPort = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, proxyPort));
		}
		return params;
	}

	/**
	 * Adds each entry as a request header. A null map adds none.
	 */
	public static void setHttpHeaders(HttpPost httpPost, Map<String, String> headers) {
		if (headers == null) {
			return;
		}
		for (Map.Entry<String, String> e : headers.entrySet()) {
			// addHeader appends, so a header already on the request stays, and the map's value is
			// sent as a second header with that name.
			httpPost.addHeader(e.getKey(), e.getValue());
		}
	}

	/**
	 * Sets each entry as a request property. A null map sets none.
	 */
	public static void setHttpConnectionHeaders(HttpURLConnection conn, Map<String, String> headers) {
		if (headers == null) {
			return;
		}
		for (Map.Entry<String, String> e : headers.entrySet()) {
			// setRequestProperty replaces any value already set for that key, unlike addHeader on
			// HttpPost. It must run before the connection opens.
			conn.setRequestProperty(e.getKey(), e.getValue());
		}
	}
}

/*
 * Static helpers that forward WebView settings and lifecycle calls straight to the platform
 * methods of the same name, one call each, with no checks of their own.
 */
package com.eltevel.android.fw.compatibility.v4;

import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewCompat {
    private WebViewCompat() {
    }

    public static void setDisplayZoomControls(WebSettings settings, boolean enabled) {
        settings.setDisplayZoomControls(enabled);
    }

    public static void setBuiltInZoomControls(WebSettings settings, boolean enabled) {
        settings.setBuiltInZoomControls(enabled);
    }

    public static void setJavaScriptEnabled(WebSettings settings, boolean enabled) {
        settings.setJavaScriptEnabled(enabled);
    }

    public static void setLoadWithOverviewMode(WebSettings settings, boolean enabled) {
        settings.setLoadWithOverviewMode(enabled);
    }

    /**
     * Forwards to the client's onHideCustomView, whatever the spelling of this method.
     */
    public static void onHideCustomeView(WebChromeClient client) {
        client.onHideCustomView();
    }

    /**
     * Calls the WebView's own onResume; onPause below does the same for pausing.
     */
    public static void onResume(WebView webView) {
        webView.onResume();
    }

    public static void onPause(WebView webView) {
        webView.onPause();
    }
}

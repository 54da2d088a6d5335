/*
 * Shows a web page from an intent-supplied URL in a WebView and hands links that look like MP4
 * video to an external video player. onCreate reads the source type and URL, configures the
 * WebView and installs TdWebViewClient and TdWebChromeClient. The view client checks each
 * navigation with shouldStartPlayActivityWith and fires an ACTION_VIEW intent. The chrome client
 * swaps the WebView for HTML5 full-screen video views in a separate container. mCustomView is
 * shared state: while it is set the WebView is hidden, Back collapses the custom view, and taps do
 * not toggle the title bar.
 */
package com.eltevel.doubao.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAgent;
import com.eltevel.android.fw.activity.PropertiesActivity;
import com.eltevel.android.fw.application.App;
import com.eltevel.android.fw.compatibility.v4.WebViewCompat;
import com.eltevel.android.fw.page.layout.RootLinearLayout;
import com.eltevel.android.fw.util.PackageUtil;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.ui.widget.WebviewTitleBarView;
import com.eltevel.videostore.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Lifecycle hooks keep the WebView paused, resumed, stopped and destroyed along with the activity,
 * and the analytics session runs from onStart to onStop.
 */
@TargetApi(7)
public class WebViewPlayActivity extends RootPlayerActivity {

    private static final String TAG = WebViewPlayActivity.class.getSimpleName();

    private static final boolean DEBUG = true;

    /**
     * When true no title bar is built, which is why every use of mWebviewTitleBarView is guarded
     * by a null check.
     */
    private static final boolean DISABLE_TITLE_BAR = false;

    private WebView mWeb;

    private String mSource;

    private String mRequestUrl;

    private WebviewTitleBarView mWebviewTitleBarView;

    /**
     * Set the first time a page reports 100 percent progress and never reset; until then user
     * interaction does not toggle the title bar.
     */
    private boolean mHasCompleted;

    /**
     * Container that receives the full-screen view handed over by the chrome client; it is made
     * visible only while such a view is shown.
     */
    private FrameLayout mHtml5videoContainer;

    /**
     * Set in doShowCustomView and cleared in onHideCustomView, so it is non-null while a
     * full-screen view covers the page; Back handling and user interaction both check it.
     */
    private View mCustomView;

    /**
     * Callback supplied with the custom view; onHideCustomView must call it so the WebView learns
     * the full-screen view has been dismissed.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    private TdWebChromeClient mTdWebChromeClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mHtml5videoContainer = (FrameLayout) findViewById(R.id.html5video_container);
        Intent intent = getIntent();
        mSource = intent.getStringExtra("com.eltevel.doubao.EXTRA_SOURCE_TYPE");
        mRequestUrl = intent.getStringExtra("com.eltevel.doubao.EXTRA_URL");
        // Both extras are required: a missing or empty value throws before any view is configured.
        if (TextUtils.isEmpty(mSource)) {
            throw new IllegalArgumentException("RootPlayerActivity.EXTRA_SOURCE_TYPE must a non-null String.");
        }

        if (TextUtils.isEmpty(mRequestUrl)) {
            throw new IllegalArgumentException("RootPlayerActivity.EXTRA_URL must a non-null String.");
        }
        if (!DISABLE_TITLE_BAR) {
            // This subclass makes Back on the title bar close the whole activity instead of using
            // the title bar's default key handling.
            mWebviewTitleBarView = new WebviewTitleBarView(this) {
                @Override
                public boolean onKeyEvent(KeyEvent event) {
                    boolean handled;
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        finish();
                        handled = true;
                    } else {
                        handled = super.onKeyEvent(event);
                    }
                    return handled;
                }

            };
        }
        mWeb = (WebView) findViewById(R.id.webView);
        WebSettings setting = mWeb.getSettings();
        // Zoom controls, JavaScript, a wide viewport and overview mode let desktop-style pages fit
        // the screen; local file access is turned off.
        WebViewCompat.setDisplayZoomControls(setting, true);
        WebViewCompat.setBuiltInZoomControls(setting, true);
        WebViewCompat.setJavaScriptEnabled(setting, true);
        setting.setAllowFileAccess(false);
        setting.setPluginsEnabled(true);
        setting.setUseWideViewPort(true);
        // Outside release mode, developer properties can force network images to be blocked or
        // override the user agent; image blocking needs the property to be exactly "1".
        if (!App.getInstance().isReleaseMode()) {
            Properties p = PropertiesActivity.getDefaultProperties(this);
            if ("1".equals(p.getProperty("webview.blocknetworkimage"))) {
                boolean blockNetworkImage = true;
                setting.setBlockNetworkImage(blockNetworkImage);
                TudouLog.w(TAG, "force blocknetworkiamge: " + blockNetworkImage);
            }
            String ua = p.getProperty("webview.ua");
            if (!TextUtils.isEmpty(ua)) {
                setting.setUserAgentString(ua);
                TudouLog.w(TAG, "force ua: " + ua);
            }
        }
        WebViewCompat.setLoadWithOverviewMode(setting, true);
        mTdWebChromeClient = new TdWebChromeClient();
        mWeb.setWebChromeClient(mTdWebChromeClient);
        mWeb.setWebViewClient(new TdWebViewClient());
        mWeb.loadUrl(mRequestUrl);
        // The request URL is loaded first; when the activity is being recreated, restoreState then
        // applies the saved WebView state.
        if (null != savedInstanceState) {
            mWeb.restoreState(savedInstanceState);
        }
        if (mWebviewTitleBarView != null) {
            mWebviewTitleBarView.showUrlText(mRequestUrl);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the WebView state in the bundle so onCreate can hand it to restoreState after
        // recreation.
        mWeb.saveState(outState);

    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // While a full-screen view is showing, Back only hides it through the chrome client and
        // the activity stays open; otherwise the parent handles the key.
        if (KeyEvent.KEYCODE_BACK == keyCode && mCustomView != null) {
            WebViewCompat.onHideCustomeView(mTdWebChromeClient);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the analytics session that onStop ends, then logs whether the named player
        // package is installed as the string "true" or "false".
        FlurryAgent.onStartSession(this, FlurryUtil.KEY);
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("KEY_HAS_FLASH_PLAYER", PackageUtil.hasPackageInstalled(this,
                "com.adobe.flashplayer") ? "true" : "false");
        FlurryUtil.logEvent("START_FLASH_PLAYER_ACTIVITY", parameters);
        if (mWebviewTitleBarView != null) {
            // Each start shows the title bar, passing 10000 as the duration argument.
            mWebviewTitleBarView.show(10000L);
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Taps toggle the title bar only after the first page has completed and only while no
        // full-screen view covers the page.
        if (mWebviewTitleBarView != null && mCustomView == null && mHasCompleted) {
            if (!mWebviewTitleBarView.isShowing()) {
                mWebviewTitleBarView.show();
            } else {
                mWebviewTitleBarView.hide();

            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        WebViewCompat.onResume(mWeb);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed and the field cleared before the parent tears down the
        // activity.
        mWeb.destroy();
        mWeb = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The WebView is paused before the parent's onPause runs.
        WebViewCompat.onPause(mWeb);
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Any load still in progress is stopped once the activity is no longer visible, and the
        // title bar is hidden.
        mWeb.stopLoading();
        super.onStop();
        FlurryAgent.onEndSession(this);
        if (mWebviewTitleBarView != null) {
            mWebviewTitleBarView.hide();
        }

    }

    /**
     * Click handler that simply closes the activity.
     */
    public void onBackClick(View view) {
        finish();
    }

    public boolean shouldStartPlayActivityWith(String sourceSite, String url) {
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String query = uri.getQuery();
            String path = uri.getPath();
            String fragment = uri.getFragment();
            TudouLog.d(TAG, "scheme: " + scheme + " host: " + host + " path: " + path + " query: " + query
                    + " fragment: " + fragment);
            result = url.contains(".mp4");
            // for source "56" the video link must also carry a query
            if ("56".equals(sourceSite)) {
                result &= !TextUtils.isEmpty(query);
            }
        }
        return result;
    }

    public void onRefreshClick(View view) {
        // Reloads whatever URL the title bar shows; the view client keeps that text current on
        // every navigation and page start. An empty value does nothing.
        String url = mWebviewTitleBarView.getUrl();
        TudouLog.d(TAG, "url: " + url);
        if (!TextUtils.isEmpty(url)) {
            mWeb.loadUrl(url);
        }
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflator) {
        // Wraps the inflated webview_player layout in a RootLinearLayout that fills the parent;
        // onCreate looks up webView and html5video_container after super.onCreate, so this layout
        // must be in place by then.
        ViewGroup rootView = new RootLinearLayout(this);
        ViewGroup.LayoutParams p = new android.widget.FrameLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.FILL_PARENT);
        rootView.addView(layoutInflator.inflate(R.layout.webview_player, null),
                p);
        return rootView;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        boolean show = super.onCreateOptionsMenu(menu);
        if (!App.getInstance().isReleaseMode()) {
        }
        return show;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The view-source item acts only when the title bar holds a URL, starting an ACTION_EDIT
        // intent with plain text; any other case falls through to the parent.
        if (R.id.menu_v_source == item.getItemId()) {
            String url = mWebviewTitleBarView.getUrl();
            if (!TextUtils.isEmpty(url)) {
                Intent viewSource = new Intent(Intent.ACTION_EDIT);
                viewSource.setType("text/plain");
                viewSource.putExtra(Intent.EXTRA_TEXT, "source");
                startActivity(viewSource);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies each navigation URL into the title bar and diverts video links to an external player.
     */
    public class TdWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Starts from the default decision; it becomes true, so the WebView does not load the
            // URL itself, when the link is sent to a player.
            boolean should = super.shouldOverrideUrlLoading(view, url);
            if (mWebviewTitleBarView != null) {
                mWebviewTitleBarView.showUrlText(url);
            }
            if (shouldStartPlayActivityWith(mSource, url)) {
                should = true;
                TudouLog.d(TAG, "video url: " + url);
                Uri data = Uri.parse(url);
                Intent playVideo = new Intent(Intent.ACTION_VIEW);
                playVideo.setDataAndType(data, "video/*");
                Intent.createChooser(playVideo, "playl video");
                playVideo.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                try {
                    startActivity(playVideo);
                } catch (ActivityNotFoundException e) {
                    TudouLog.e(TAG, "ActivityNotFoundException", e);
                }
            }

            return should;

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (mWebviewTitleBarView != null) {
                mWebviewTitleBarView.showUrlText(url);
            }
        }

    }

    /**
     * Tracks when the first page finishes loading and hosts HTML5 full-screen video by swapping
     * the WebView for the view the engine supplies.
     */
    public class TdWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Flips mHasCompleted to true the first time progress reaches 100; later loads leave
            // it true.
            if (!mHasCompleted && 100 == newProgress) {
                mHasCompleted = !mHasCompleted;
            }
            if (100 == newProgress) {
                if (mWeb != null) {
                }
            }
        }

        /**
         * Both onShowCustomView overloads, with and without orientation, funnel into
         * doShowCustomView; the requested orientation is not used beyond the parent call.
         */
        @SuppressLint("NewApi")
        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            super.onShowCustomView(view, requestedOrientation, callback);
            doShowCustomView(view, callback);
        }

        @TargetApi(7)
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            doShowCustomView(view, callback);
        }

        @SuppressLint("NewApi")
        private void doShowCustomView(View view, CustomViewCallback callback) {
            // If a custom view is already shown, the new one is refused at once through its own
            // callback, so at most one full-screen view is displayed.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
            } else {
                mCustomViewCallback = callback;
                mCustomView = view;
                // The WebView is hidden and the custom view fills the container; the title bar is
                // hidden so it does not sit over the video.
                mWeb.setVisibility(View.GONE);
                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT);
                mHtml5videoContainer.addView(view, p);
                mHtml5videoContainer.setVisibility(View.VISIBLE);
                if (mWebviewTitleBarView != null) {
                    mWebviewTitleBarView.hide();
                }
            }
        }

        @TargetApi(7)
        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Reverses doShowCustomView: removes the view, clears mCustomView, notifies the saved
            // callback and shows the WebView again. When no custom view is active nothing happens,
            // so a second call is a no-op.
            if (mCustomView != null) {
                mCustomView.setVisibility(View.GONE);
                mHtml5videoContainer.removeView(mCustomView);
                mCustomView = null;
                mHtml5videoContainer.setVisibility(View.GONE);
                mCustomViewCallback.onCustomViewHidden();
                mWeb.setVisibility(View.VISIBLE);
                mHtml5videoContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // JavaScript alerts are logged and then handled by the default implementation.
            TudouLog.d(TAG, "JsMessage: " + message);
            return super.onJsAlert(view, url, message, result);
        }

    }

}

/*
 * Shows one banner ad in a FrameLayout, keyed by a location integer read from the layout's XML
 * attributes. When attached to a window the view hides itself, then either removes itself (when
 * Ad.shouldClose reports true for its location) or, in release mode, starts FetchAdTask on a
 * background thread. The task fetches JSON from the ad endpoint, downloads the image named by
 * adUrl, and hands the two URLs and the bitmap to handleRes on the UI thread, which swaps the
 * image and shows the view. Tapping the view opens the click URL in another activity. Both that
 * tap and the delete button remove the view, call Ad.setShouldClose for the location and log an
 * analytics event.
 */
package com.eltevel.doubao.ad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.eltevel.android.fw.application.App;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.activity.SourceTypeUtill;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.model.task.SoKuTask;
import com.eltevel.videostore.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AdView extends FrameLayout {
    private static final String TAG = AdView.class.getSimpleName();

    private static final boolean DEBUG = false;

    private static final String URL_REG = "^http[s]?://.*";
    /**
     * Read from the first AdView styleable attribute, or -1 when absent. It keys the close state,
     * the request's position parameter and every analytics event.
     */
    private int mLocation;
    private FrameLayout mContent;
    private FrameLayout.LayoutParams mContentP;

    private ImageView mImage;
    /**
     * Set only by addView(), from a 320x50 dp size.
     */
    private int mWidthPx;
    private int mHeigthPx;

    private static final String DEFAULT_CLICK_URL_KANGXILL = "http://promo-default.example/page";
    private static final String DEFAULT_CLICK_URL_ALT = "http://promo-alt.example/u/1000000001";
    /**
     * Static, so the first AdView's init picks it once per process and all later instances share
     * it.
     */
    private static String DEFAULT_CLICK_URL;

    private Drawable mAdDrawable;
    private String mPicUrl;
    private String mClickUrl;
    /**
     * Sent as the appid query value: the id for conf_source_type, a hyphen, then conf_source_id.
     */
    private String mAppId;


    public AdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        parse(context, attrs, defStyle);

        init();
    }

    private void parse(Context context, AttributeSet attrs, int defStyle) {
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.AdView, defStyle, 0);
        // Index 0 is the first attribute of R.styleable.AdView. The value must be read before
        // recycle, which hands the TypedArray back for reuse.
        mLocation = t.getInt(0, -1);
        t.recycle();
    }

    private void init() {

        // The package name is compared case-insensitively; every other package gets the alternate
        // URL.
        if (DEFAULT_CLICK_URL == null) {
            String pkgName = getContext().getPackageName();
            if ("com.eltevel.doubao".equalsIgnoreCase(pkgName)) {
                DEFAULT_CLICK_URL = DEFAULT_CLICK_URL_KANGXILL;
            } else {
                DEFAULT_CLICK_URL = DEFAULT_CLICK_URL_ALT;
            }

            TudouLog.i(TAG, "default ad url: " + DEFAULT_CLICK_URL);
        }


        // The bundled placeholder, replaced in handleRes once a bitmap arrives.
        mAdDrawable = getResources().getDrawable(R.drawable.admob);

        Resources res = getContext().getResources();
        mAppId = SourceTypeUtill.sourceType2Id(res.getString(R.string.conf_source_type))
                + "-"
                + res.getString(R.string.conf_source_id);

        // The lookups below rely on the ids ad_content, admod and ad_delete existing in this
        // layout.
        inflate(getContext(), R.layout.ad_view_content, this);

        mContent = (FrameLayout) findViewById(R.id.ad_content);
        mImage = (ImageView) findViewById(R.id.admod);
        ((ImageView) findViewById(R.id.ad_delete)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performCancelAd();
            }
        });

        // Covers the whole view. The delete button has its own listener, so it consumes its own
        // taps and does not open the ad.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performClickAd();
            }
        });

    }

    /**
     * Builds the content in code instead of from the inflated layout. It replaces mContent and
     * mImage and adds a second content frame on top of the inflated one.
     */
    protected void addView() {
        mContent = new FrameLayout(getContext());

        mImage = new ImageView(getContext());
        mImage.setImageResource(R.drawable.admob);
        mImage.setScaleType(ImageView.ScaleType.MATRIX);

        final int defaultWidth = 320;
        final int defaultHeight = 50;

        float density = getResources().getDisplayMetrics().density;

        // Converts dp to pixels, rounded to the nearest pixel. At density 1.5: 320*1.5+0.5 = 480.5
        // gives 480, and 50*1.5+0.5 = 75.5 gives 75.
        mWidthPx = (int)(defaultWidth * density + 0.5);
        mHeigthPx = (int)(defaultHeight * density + 0.5);

        LayoutParams iP = new LayoutParams(LayoutParams.MATCH_PARENT, 200);
        iP.gravity = Gravity.CENTER_VERTICAL;
        mContent.addView(mImage, iP);

        ImageView close = new ImageView(getContext());
        close.setImageResource(R.drawable.ad_delete);
        mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performCancelAd();
            }
        });
        LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Places the close button on the right edge, centred vertically.
        p.gravity = Gravity.CENTER | Gravity.RIGHT;
        mContent.addView(close, p);

        mContentP = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mContentP.gravity = Gravity.CENTER;
        addView(mContent, mContentP);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Logs an exposure each time the window becomes visible, so one ad can be counted several
        // times. mClickUrl may still be null if no response has arrived yet.
        if (visibility == View.VISIBLE) {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("KEY_AD_LOCATION", "" + mLocation);
            parameters.put("KEY_AD_URL", mClickUrl);
            FlurryUtil.logEvent("AD_EXPOSED", parameters);
        }
    }

    /**
     * removeFromParent casts getParent(), so this must only run while the view is attached.
     */
    void performCancelAd() {
        removeFromParent();
        Ad.setShouldClose(mLocation, true);

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("KEY_AD_LOCATION", "" + mLocation);
        parameters.put("KEY_AD_URL", mClickUrl);
        FlurryUtil.logEvent("AD_CLOSED", parameters);
    }

    void performClickAd() {
        removeFromParent();
        Ad.setShouldClose(mLocation, true);

        // A missing or non-http(s) click URL is replaced, so the event logged below records the
        // URL actually opened.
        if (mClickUrl == null || !mClickUrl.matches(URL_REG)) {
            mClickUrl = DEFAULT_CLICK_URL;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(this.mClickUrl));
        // If no activity can handle the URL, the exception is only logged; the close state and the
        // click event are still recorded.
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TudouLog.d(TAG, "ActivityNotFoundException", e);
        }

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("KEY_AD_LOCATION", "" + mLocation);
        parameters.put("KEY_AD_URL", mClickUrl);
        FlurryUtil.logEvent("AD_CLICKED", parameters);
    }

    public AdView(Context context) {
        this(context, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Stays hidden until handleRes shows it, so nothing appears while the ad loads.
        setVisibility(View.GONE);

        if (Ad.shouldClose(mLocation)) {
            removeFromParent();
        } else {
            // Only release builds fetch; otherwise the view stays attached but GONE.
            if (App.getInstance().isReleaseMode()) {
                requestAd();
            }
        }
    }

    void removeFromParent() {
        ((ViewGroup) getParent()).removeView(this);
    }

    private void requestAd() {
        new FetchAdTask().execute();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Called from onPostExecute on the UI thread. After a failed fetch all three arguments are
     * null, and the view is still made visible with the bundled drawable.
     */
    public void handleRes(String url, String clickUrl, Bitmap bmp) {

        if (url != null && url.length() != 0 && url.matches(URL_REG)) {
            mPicUrl = url;
        }

        if (clickUrl != null && clickUrl.length() != 0) {
            mClickUrl = clickUrl;
        }

        if (bmp != null) {
            mAdDrawable = new BitmapDrawable(bmp);
            mImage.setImageDrawable(mAdDrawable);

        }

        // without an ad image the default click target is used
        if (bmp == null) {
            if (url != null && url.matches(URL_REG)) {
                mClickUrl = DEFAULT_CLICK_URL;

            } else if (clickUrl != null && clickUrl.matches(URL_REG)) {
                mClickUrl = DEFAULT_CLICK_URL;

            } else {
                mClickUrl = DEFAULT_CLICK_URL;
            }
        }


        setVisibility(View.VISIBLE);
    }

    /**
     * An inner task: it reads mAppId and mLocation of the enclosing view and calls its handleRes.
     * doInBackground runs on a worker thread and onPostExecute on the UI thread.
     */
    public class FetchAdTask extends AsyncTask<Void, Void, Object[]> {
        private static final String PATH = "v3/gw";
        private static final String APP_KEY = "YOUR_APP_KEY";
        private final String TAG = "FetchAdTask";
        private final boolean DEBUG = com.eltevel.doubao.ad.AdView.DEBUG |true;

        private final String URL = SoKuTask.HOST;

        /**
         * Both values are in milliseconds and apply to the JSON request and to the image
         * connection.
         */
        private int mConnTimeOut = 30 * 1000;
        private int mSOTimeOut = 30 * 1000;

        @Override
        protected Object[] doInBackground(Void... params) {


            Object[] res = new Object[3];
            HttpClient client = new DefaultHttpClient();

            String _url = URL + "/" + PATH + "?" + "method=doubao.ad.get"+ "&appKey=" + APP_KEY + "&id=" + mAppId
                    + "&format=json" + "&location=" + mLocation + "&platform=androidphone";

            // The call is built as path segments, then a query. With mAppId "7-abc" and mLocation
            // 2 it ends in /json/?appid=7-abc&format=json&position=2&platform=2.
            String url = URL + "/" + "v5"
                    + "/doubao.ad.get"
                    + "/3"
                    + "/" + APP_KEY
            + "/json/?appid=" + mAppId + "&format=json" + "&position=" + mLocation + "&platform=2";

            if (DEBUG) {
                TudouLog.d(TAG, "uri: " + url);
            }

            HttpGet get = new HttpGet(url);

            get.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, mConnTimeOut);
            get.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, mSOTimeOut);
            try {
                HttpResponse resp = client.execute(get);
                int responseCode = resp.getStatusLine().getStatusCode();
                // Any status other than 200 is only logged, leaving res with three nulls.
                if (responseCode == HttpStatus.SC_OK) {
                    String result = EntityUtils.toString(resp.getEntity(), HTTP.UTF_8);

                    if (DEBUG) {
                        TudouLog.d(TAG, "res: " + result);
                    }

                    JSONObject o = new JSONObject(result);
                    // getJSONObject and getString throw JSONException when a key is missing.
                    // Because res is filled only after the image step, that exception, or an
                    // IOException during the download, returns all nulls.
                    JSONObject jAd = o.getJSONObject("doubaoAD");
                    String url1 = jAd.getString("adUrl");
                    String url2 = jAd.getString("adClickUrl");

                    Bitmap bmp = null;
                    // A non-http(s) image URL is logged and bmp stays null, but both URLs are
                    // still returned.
                    if (url1 != null && url1.matches(URL_REG)) {
                        if (DEBUG) {
                            TudouLog.d(TAG, "fetch ad image. url: " + url1);
                        }

                        URL aUrl = new URL(url1);
                        HttpURLConnection conn = (HttpURLConnection) aUrl.openConnection();
                        conn.setConnectTimeout(mConnTimeOut);
                        conn.setReadTimeout(mSOTimeOut);
                        // decodeStream returns null when the data cannot be decoded, which
                        // handleRes treats as no image.
                        bmp = BitmapFactory.decodeStream(conn.getInputStream());

                    } else if (url1 != null) {
                        TudouLog.e(TAG, "invalide url: " + url1);
                    }

                    res[0] = url1;
                    res[1] = url2;
                    res[2] = bmp;

                } else {
                    TudouLog.e(TAG, "statusCode: " + responseCode + "\treason: " + resp.getStatusLine().getReasonPhrase());
                }
            } catch (ClientProtocolException e) {
                TudouLog.e(TAG, "ClientProtocolException", e);
            } catch (IOException e) {
                TudouLog.e(TAG, "IOException", e);
            } catch (JSONException e) {
                TudouLog.e(TAG, "JSONException", e);
            }

            // Always a three-element array, so onPostExecute can index it without checks.
            return res;
        }

        @Override
        protected void onPostExecute(Object[] result) {
            super.onPostExecute(result);

            // The casts follow the fill order: [0] image URL, [1] click URL, [2] bitmap.
            handleRes((String) result[0], (String) result[1], (Bitmap) result[2]);
        }
    }

}

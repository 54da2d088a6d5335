/*
 * Asks the update endpoint whether a newer build exists and turns the JSON reply into an
 * UpdateInfo. doInBackground builds a GET URL from the endpoint plus the caller's query string and
 * sends it through the shared TudouHttpClient. It then reads the appUpdateInfo object: URL, force
 * level, title, version, and a description list joined into one text. In non-release builds a
 * local properties file can override the level. The result reaches onPostExecute on the UI thread,
 * which forwards it to the empty onUpdateReslut hook that subclasses override.
 */
package com.eltevel.doubao.update;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.eltevel.android.fw.activity.PropertiesActivity;
import com.eltevel.android.fw.application.App;
import com.eltevel.android.fw.model.ambassador.impl.TudouHttpClient;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.model.task.SoKuTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateApkTask extends AsyncTask<String, Void, UpdateInfo> {

    private static final String TAG = CheckUpdateApkTask.class.getSimpleName();

    private static final boolean DEBUG = false;

    private static final boolean MOCK_DELAY = false;

    private static final String DESC = "desc";

    private static final String URI_STR = SoKuTask.HOST + "/doubao/appUpdate";

    @Override
    protected UpdateInfo doInBackground(java.lang.String... params) {

        // The object is created up front and is always returned, never null: any failure below
        // leaves it holding whatever fields were set before the error, so callers must judge
        // success by its fields.
        UpdateInfo updateInfo = new UpdateInfo();

        String para = "";
        if (params != null && params.length > 0) {
            para = params[0];
        }

        // The first param, if any, is appended verbatim as the query string; with no params the
        // URL ends in a bare '?'.
        String url = URI_STR + "?" + para;
        HttpClient httpClient = TudouHttpClient.getHttpClient();
        TudouLog.d(TAG, "url: " + url);

        HttpUriRequest httpRequest = new HttpGet(url);

        try {
            HttpResponse httpResponse = httpClient.execute(httpRequest);

            int statusCode = httpResponse.getStatusLine().getStatusCode();

            // Only a 200 response is parsed; any other status is logged and the UpdateInfo
            // defaults are returned.
            if (statusCode == 200) {
                String result = EntityUtils.toString(
                        httpResponse.getEntity(), "UTF-8").trim();

                JSONObject jsonObject = new JSONObject(result);
                // appUpdateInfo, url and force are required: a missing one throws JSONException,
                // which is caught below, and the fields set so far remain.
                JSONObject appInfo = jsonObject.getJSONObject("appUpdateInfo");

                updateInfo.mUpdateUrl = appInfo.getString("url");
                updateInfo.mUpdateLevel = appInfo.getInt("force");

                // mDescription is first taken from desc as a plain string, and is replaced below
                // only if the desc array yields non-empty text.
                updateInfo.mDescription = appInfo.optString(DESC, "");
                updateInfo.mTitle = appInfo.optString("title", "");
                updateInfo.mVersion = appInfo.optString("newVersion", "");

                String description = "";
                List<String> descriptionArray = new ArrayList<String>();

                // getJSONArray requires desc to be an array; if it is not, the JSONException skips
                // the rest of the parse, including the level override below.
                JSONArray descJsonArray = appInfo.getJSONArray(DESC);
                int count = descJsonArray.length();
                // Items are joined with newlines, with none before the first: ["a","b","c"] gives
                // "a\nb\nc". The last-item branch appends an empty string, so it yields the same
                // text as the middle branch.
                for (int i = 0; i < count; i++) {
                    descriptionArray.add(descJsonArray.getString(i));

                    if (i == 0){
                        description += descJsonArray.getString(i);
                    }
                    else if (i == count - 1){
                        description += "\n" + descJsonArray.getString(i) + "";
                    }
                    else {
                        description += "\n" + descJsonArray.getString(i);
                    }
                }
                updateInfo.mDescriptionArray = descriptionArray;

                // The joined text is wrapped in one leading and one trailing newline, so the
                // example becomes "\na\nb\nc\n"; an empty array keeps the earlier value.
                if (!TextUtils.isEmpty(description)){
                    updateInfo.mDescription = "\n" + description + "\n";
                }

                // non-release builds may override the update level from local properties
                if (!App.getInstance().isReleaseMode()) {
                    Properties properties = PropertiesActivity
                            .getDefaultProperties(App.getInstance());

                    String forceUpdateLevel = properties
                            .getProperty("update.level");
                    // A missing or empty property keeps the server's level; a non-numeric one is
                    // logged and also keeps it.
                    if (!TextUtils.isEmpty(forceUpdateLevel)) {
                        try {
                            updateInfo.mUpdateLevel = Integer.parseInt(forceUpdateLevel);
                            TudouLog.w(TAG, "force update level: " + forceUpdateLevel);
                        } catch (NumberFormatException e) {
                            TudouLog.e(TAG, "NumberFormatException");
                        }
                    }
                }
            }
            else {
                TudouLog.e(TAG, "statusCode: " + statusCode);
            }
        } catch (ClientProtocolException e) {
            TudouLog.e(TAG, "ClientProtocolException", e);
        } catch (IOException e) {
            TudouLog.e(TAG, "IOException", e);
        } catch (ParseException e) {
            TudouLog.e(TAG, "ParseException", e);
        } catch (JSONException e) {
            TudouLog.e(TAG, "JSONException", e);
        }

        return updateInfo;
    }

    @Override
    protected void onPostExecute(UpdateInfo updateInfo) {
        super.onPostExecute(updateInfo);
        // onPostExecute runs on the UI thread, so the hook may touch views.
        onUpdateReslut(updateInfo);
    }

    /**
     * @param updateInfo may be empty when there is no update or the request failed
     */
    protected void onUpdateReslut(UpdateInfo updateInfo) {
        // do nothing
    }
}

/*
 * Queries the apk_update endpoint for a newer build and maps the flat JSON reply onto an
 * UpdateInfo: the download URL, a force flag and an optional description. The request runs in
 * doInBackground through the shared TudouHttpClient. onPostExecute then passes the result to the
 * overridable onUpdateReslut hook on the UI thread. createDestFile gives a fresh empty file in the
 * external download directory.
 */
package com.eltevel.doubao.update;

import android.os.AsyncTask;

import com.eltevel.android.fw.application.FileHierachySpec;
import com.eltevel.android.fw.model.ambassador.impl.TudouHttpClient;
import com.eltevel.android.fw.util.FileUtil;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.model.task.SoKuTask;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchUpdateApkTask extends AsyncTask<String, Void, UpdateInfo> {

    private static final String TAG = FetchUpdateApkTask.class.getSimpleName();

    private static final boolean DEBUG = false;

    private static final boolean MOCK_DELAY = false;

    private static final String URI_STR = SoKuTask.HOST + "/doubao/apk_update";

    @Override
    protected UpdateInfo doInBackground(java.lang.String... params) {

        // Never returns null; on any failure the defaults remain, namely an empty update URL and
        // no force flag.
        UpdateInfo updateInfo = new UpdateInfo();

        String para = "";
        if (params != null && params.length > 0) {
            para = params[0];
        }

        // The first param, if any, is used verbatim as the query string; with none, the URL ends
        // in '?'.
        String url = URI_STR + "?" + para;
        HttpClient httpClient = TudouHttpClient.getHttpClient();
        TudouLog.d(TAG, "url: " + url);

        HttpUriRequest httpRequest = new HttpGet(url);

        try {
            HttpResponse httpResponse = httpClient.execute(httpRequest);

            int statusCode = httpResponse.getStatusLine().getStatusCode();

            if (statusCode == 200) {
                String result = EntityUtils.toString(
                        httpResponse.getEntity(), "UTF-8").trim();

                JSONObject jsonObject = new JSONObject(result);
                // apkUpdateUrl and updateForce are required; if either is missing, JSONException
                // is caught below and the fields set before it remain.
                updateInfo.mUpdateUrl = jsonObject.getString("apkUpdateUrl");
                // Only the exact string "1" marks a forced update; any other value, such as "0" or
                // "true", gives false.
                updateInfo.mForceUpdate = "1".equals(jsonObject.getString("updateForce"));
                // updateDesc is optional and defaults to an empty string.
                updateInfo.mDescription = jsonObject.optString("updateDesc", "");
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
        // Runs on the UI thread after the background fetch and hands the result to the overridable
        // hook.
        onUpdateReslut(updateInfo);
    }


    /**
     * Subclasses override this to consume the result; UpdateActivity does so in an anonymous
     * subclass.
     */
    protected void onUpdateReslut(UpdateInfo updateInfo) {
        // do nothing
    }

    /**
     * Works like DownloadApkAsyncTask.createDestFile, but always uses the external download
     * directory from FileHierachySpec; null means the file could not be replaced or created.
     */
    public static File createDestFile(String fileName) {

        File destFile = new File(FileHierachySpec.getInstance()
                .getExtDownloadDirPath() + "/" + fileName);
        if (destFile.exists()) {
            TudouLog.w(TAG, "duplicated dest file: " + destFile);
            if (!destFile.delete()) {
                TudouLog.e(TAG, "can not delete file: " + destFile);
                return null;
            }
        }

        if (!FileUtil.createFile(destFile)) {
            TudouLog.e(TAG, "can not create file: " + destFile);
            destFile = null;
        }

        return destFile;
    }

}

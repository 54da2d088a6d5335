/*
 * Runs one GET on a background thread through the app's shared HTTP client. It returns true only
 * for status 200; an IOException or a missing id gives false.
 */
package com.eltevel.doubao.ui.page;

import android.os.AsyncTask;

import com.eltevel.android.fw.model.ambassador.impl.TudouHttpClient;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.model.task.SoKuTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Asks the server to transcode a video that has no play url yet, so that a later play finds one.
 * Executed with the video id: GET HOST/doubao/transferCodec?id=&lt;id&gt;. The answer is only
 * logged.
 */
public class TransferCodecAsyncTask extends AsyncTask<String, Void, Boolean> {

    private static final String TAG = TransferCodecAsyncTask.class.getSimpleName();

    @Override
    protected Boolean doInBackground(String... params) {
        // Only the first parameter is used as the id; without one, no request is sent.
        if (params == null || params.length == 0 || params[0] == null) {
            TudouLog.e(TAG, "no video id.");
            return false;
        }
        // The id is appended without URL encoding.
        String uri = SoKuTask.HOST + "/doubao/transferCodec?id=" + params[0];
        TudouLog.d(TAG, "uri: " + uri);
        try {
            HttpResponse res = TudouHttpClient.getHttpClient().execute(new HttpGet(uri));
            int status = res.getStatusLine().getStatusCode();
            // The body is read fully so that it can be logged; a response without an entity logs
            // an empty body.
            String body = res.getEntity() != null ? EntityUtils.toString(res.getEntity(), "UTF-8") : "";
            TudouLog.d(TAG, "status: " + status + "\tbody: " + body);
            return status == 200;
        } catch (IOException e) {
            TudouLog.e(TAG, "IOException", e);
            return false;
        }
    }
}

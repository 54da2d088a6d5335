/*
 * Blocking helpers that send form POSTs and plain GETs through the shared TudouHttpClient and
 * return the body as trimmed UTF-8 text. parseJson hands a JSON string to a Parser that fills a
 * ResponseEntity. The network calls return null on I/O failure. Non-200 statuses are only logged,
 * so an error page body still comes back as the result.
 */
package com.eltevel.doubao.util;

import android.text.TextUtils;
import android.util.Log;

import com.eltevel.android.fw.model.ambassador.impl.TudouHttpClient;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.model.entity.ResponseEntity;
import com.eltevel.doubao.model.task.parser.Parser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

    public static final String TAG = HttpUtils.class.getSimpleName();

    public static String postConnect(List<NameValuePair> params, String url) {
        String ret = null;
        try {
            HttpPost post = new HttpPost(url);
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8")); // the default ISO-8859-1 turns Chinese into "?"

            HttpClient client = TudouHttpClient.getHttpClient();
            HttpResponse res = client.execute(post);
            // A non-200 status is only logged; the body is still read and returned.
            if (res.getStatusLine().getStatusCode() != 200) {
                Log.e("http error", res.getStatusLine().toString());
            }
            HttpEntity result = res.getEntity();

            // The result body is decoded as UTF-8.
            String strResult = EntityUtils.toString(result, "UTF-8");
            ret = strResult.trim();
            // Consuming the entity after the body is read lets the client reuse the connection.
            result.consumeContent();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();

        }

        return ret;
    }

    /**
     * Reads and trims the body as UTF-8 and consumes the entity; the byte round trip through UTF-8
     * gives back the same text.
     */
    private static String getResult(HttpEntity result) throws ParseException, IOException {
        String strResult = EntityUtils.toString(result, "UTF-8").trim();
        result.consumeContent();
        byte[] resp = strResult.getBytes("UTF-8");
        return new String(resp, "UTF-8");
    }

    /**
     * Returns null when execution or reading throws an IOException, ClientProtocolException
     * included.
     */
    public static String getConnect(String url) {
        String ret = null;
        try {
            HttpGet get = new HttpGet(url);
            HttpClient httpClient = TudouHttpClient.getHttpClient();
            HttpResponse res = httpClient.execute(get);
            int statusCode = res.getStatusLine().getStatusCode();

            if (statusCode != 200) {
                TudouLog.e(TAG, "statusCode: " + statusCode);
            }
            ret = getResult(res.getEntity());
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();

        }

        return ret;
    }
    
    /**
     * Returns false for null or empty json and for a JSONException from either the constructor or
     * the parser. It reads no outcome from the parser itself, and other runtime exceptions
     * propagate to the caller.
     */
    public static boolean parseJson(ResponseEntity data, String json,Parser p) {
        boolean parseJsonSuccessful = true;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jObj = new JSONObject(json);
                p.parser(data, jObj);
            } catch (JSONException e) {
                parseJsonSuccessful=false;
                e.printStackTrace();
            }
        }
        else {
            parseJsonSuccessful=false;
        }
        return parseJsonSuccessful;

    }
    
}

/*
 * Runs one HTTP request inside the AbsTask flow. Subclasses supply the parser, the response object
 * and the URI request. This class executes the request, reads the body as UTF-8, builds a
 * JSONObject, parses it into a ResponseEntity and posts the response to the handler. onTask wraps
 * doTaskCatch so that a protocol, IO or JSON failure becomes an error code on the same response,
 * which is still posted. Steps hand data to each other through instance fields that are
 * overwritten on every run.
 */
package com.eltevel.doubao.model.task;

import com.eltevel.android.fw.model.ambassador.IHandler;
import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.model.ambassador.impl.AbsResponse;
import com.eltevel.android.fw.model.ambassador.impl.TudouHttpClient;
import com.eltevel.android.fw.model.task.AbsTask;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.model.entity.ResponseEntity;
import com.eltevel.doubao.model.task.parser.Parser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.AllClientPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a UTF-8 encoded JSON response and hands it to a parser.
 */
public abstract class HttpJsonTask extends AbsTask {

    private static final boolean DEBUG = false;
    private static final boolean LOG = true;

    private static final String TAG = HttpJsonTask.class.getSimpleName();

    /**
     * Charset used both to decode the body and for the byte round trip in onFetchServerData.
     */
    public static final String JSONG_RES_ENCODE = "UTF-8";

    private static final int INDENT_SPACES = 4;
    private static final boolean INDENT_JSON = false;
    private static final boolean VERBOSE_JSON_OUTPUT = false;

    HttpClient mHttpClient;
    Parser mParser;
    AbsResponse mResponse;
    HttpUriRequest mUriRequest;
    /**
     * Holds the raw body after a fetch, then doTaskCatch overwrites it with the receive log line.
     * The JSONException handler logs whatever it holds at that moment.
     */
    protected String mJsonStr;

    public HttpJsonTask(final IRequest request, final IHandler handler) {
        super(request, handler);
    }

    protected JSONObject onFetchServerData(final HttpClient client, final HttpUriRequest req)
            throws IOException, UnsupportedEncodingException, JSONException {

        HttpResponse res = client.execute(req);
        // A non-200 status is only logged. The body is still read and parsed, so an error page
        // reaches the JSON step.
        int statusCode = res.getStatusLine().getStatusCode();
        if (statusCode != HttpStatus.SC_OK) {
            TudouLog.e(TAG, "statusCode: " + statusCode);
        }

        HttpEntity httpEntity = res.getEntity();

        String strResult = EntityUtils.toString(httpEntity, JSONG_RES_ENCODE).trim();

        // Releases the entity's content once the text is held in memory.
        httpEntity.consumeContent();

        byte[] resp = strResult.getBytes(JSONG_RES_ENCODE);
        // The body is stored before parsing, so if the JSONObject constructor fails, mJsonStr
        // still holds the text that the JSONException handler prints.
        mJsonStr = new String(resp, JSONG_RES_ENCODE);

        // Under org.json, a body whose top level is not an object, such as an array, throws
        // JSONException here.
        JSONObject json = new JSONObject(mJsonStr);
        return json;
    }

    @Override
    protected void onTask() {
        // ClientProtocolException is a subclass of IOException, so it has to be caught first to
        // get code 3 rather than code 1.
        try {
            doTaskCatch();
        } catch (ClientProtocolException e) {
            TudouLog.e(TAG, "ClientProtocolException", e);
            mResponse.setError(new AbsResponse.Error(3, "ClientProtocolException"));
            mHandler.sendResponseMessage(mResponse);
        } catch (IOException e) {
            // Also receives UnsupportedEncodingException, an IOException subtype, under code 1.
            TudouLog.e(TAG, "IOException", e);
            mResponse.setError(new AbsResponse.Error(1, "IOException"));
            mHandler.sendResponseMessage(mResponse);
        } catch (JSONException e) {
            TudouLog.e(TAG, "error json: " + mJsonStr);
            TudouLog.e(TAG, "JSONException", e);
            mResponse.setError(new AbsResponse.Error(4, "JSONException"));
            mHandler.sendResponseMessage(mResponse);
        }
    }

    void doTaskCatch() throws UnsupportedEncodingException, IOException, JSONException {

        {
            // The parser and response are created before any network work, so once these two lines
            // have run, the catch blocks in onTask have a response to attach an error to.
            mParser = onCreateParser(mReqest);
            mResponse = onCreateResponse(mReqest);

            mHttpClient = TudouHttpClient.getHttpClient();
            String ua = "GStreamer souphttpsrc libsoup/";
            // Sets the User-Agent on the client returned by TudouHttpClient.getHttpClient before
            // the request is built and executed.
            mHttpClient.getParams().setParameter(AllClientPNames.USER_AGENT, ua);

            mUriRequest = onCreateUriRequest(mReqest);

            TudouLog.d(TAG, "SEND request : request code: " + mReqest.getCode() + " url: "
                    + mUriRequest.getURI());

            JSONObject json = onFetchServerData(mHttpClient, mUriRequest);
            // Reuses mJsonStr as the log line once the JSON object exists, which discards the raw
            // text.
            mJsonStr = "RCVD response: ";

            {
                {
                    mJsonStr += "request code: " + mReqest.getCode();
                }
            }
            TudouLog.d(TAG, mJsonStr);

            Object data = mReqest.getData();
            // A ResponseEntity carried by the request is filled in place. Otherwise the response's
            // own data is cast and filled. In both cases it is mResponse that gets posted.
            if (data != null && data instanceof ResponseEntity) {
                ResponseEntity responseE = (ResponseEntity) mReqest.getData();
                mParser.parser(responseE, json);
                onPostResponseEntity(responseE);
            } else {
                ResponseEntity responseE = (ResponseEntity) mResponse.getData();
                mParser.parser(responseE, json);
                onPostResponseEntity(responseE);
            }

            // This is reached only when fetching, parsing and the hook all finish without an
            // exception. Otherwise onTask posts the error instead.
            mHandler.sendResponseMessage(mResponse);
        }

    }

    /**
     * Hook that runs after parsing and before the response is posted. It does nothing by default.
     */
    protected void onPostResponseEntity(ResponseEntity response) {

    }

    /**
     * Called first in doTaskCatch. The parser it returns fills the ResponseEntity from the fetched
     * JSON.
     */
    protected abstract Parser onCreateParser(IRequest request);

    /**
     * The returned response's getData must be a ResponseEntity whenever the request carries none,
     * because doTaskCatch casts it.
     */
    protected abstract AbsResponse onCreateResponse(IRequest request);

    /**
     * Built after the client is configured. Its URI is logged together with the request code
     * before sending.
     */
    protected abstract HttpUriRequest onCreateUriRequest(IRequest request);
}

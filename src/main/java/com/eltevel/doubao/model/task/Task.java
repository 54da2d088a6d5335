/*
 * Declares the hooks a concrete task fills in, while AbsTask keeps the request and handler passed
 * to the constructor.
 */
package com.eltevel.doubao.model.task;

import com.eltevel.android.fw.model.ambassador.IHandler;
import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.model.ambassador.impl.AbsResponse;
import com.eltevel.android.fw.model.task.AbsTask;
import com.eltevel.doubao.model.task.parser.Parser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An HTTP JSON task split into steps: build the response, the URI request and the parser for a
 * request, then fetch the server's JSON. The subclass's onTask runs the steps.
 */
public abstract class Task extends AbsTask {

    public Task(IRequest req, IHandler handler) {
        super(req, handler);
    }

    protected abstract AbsResponse onPrepareResponse(IRequest req);

    protected abstract HttpUriRequest onPrepareUriRequest(IRequest req);

    protected abstract Parser onPrepareParser(IRequest req);

    /**
     * Takes the client and a built URI request and returns the JSON body. Network, encoding and
     * JSON errors are thrown to the caller instead of being handled here.
     */
    protected abstract JSONObject onFetchServerData(HttpClient client, HttpUriRequest req)
            throws IOException, UnsupportedEncodingException, JSONException;
}

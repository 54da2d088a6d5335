/*
 * Keeps the request flow inherited from SoKuTask. Before each fetch it calls MockUtil's exception
 * and delay helpers, then leaves the real request to the superclass's onFetchServerData.
 */
package com.eltevel.doubao.model.task;

import com.eltevel.android.fw.model.ambassador.IHandler;
import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.util.MockUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class MockTask extends SoKuTask {

    private static final String TAG = MockTask.class.getSimpleName();
    private static final boolean DEBUG = true;
    /**
     * DEBUG is true, so each DEBUG && true switch evaluates to true and both helpers receive a
     * switch that is on.
     */
    private static final boolean DEBUG_MOCK_NETWORK_DELAY = DEBUG && true;
    private static final boolean DEBUG_MOCK_EXCEPTION = DEBUG && true;

    private static final int MOCK_NETWORK_DELAY = 2000;
    private static final int MOCK_EXECPTION_DELAY = 1000;

    public MockTask(IRequest request, IHandler handler) {
        super(request, handler);
    }

    @Override
    protected JSONObject onFetchServerData(final HttpClient client, final HttpUriRequest req)
            throws IOException, UnsupportedEncodingException, JSONException {
        // mockIOE receives DEBUG_MOCK_EXCEPTION with 2000, and mockDelay receives
        // DEBUG_MOCK_NETWORK_DELAY with 1000. If either call throws, the superclass fetch below
        // never runs.
        MockUtil.mockIOE(DEBUG_MOCK_EXCEPTION, MOCK_NETWORK_DELAY);
        MockUtil.mockDelay(DEBUG_MOCK_NETWORK_DELAY, MOCK_EXECPTION_DELAY);

        return super.onFetchServerData(client, req);
    }
}

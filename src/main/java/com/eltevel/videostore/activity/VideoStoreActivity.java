/*
 * Screen with two buttons: one sends code 70 through the message dispatcher rooted at the inflated
 * content view, the other opens VideoCollectionActivity directly. When code 70 comes back
 * unhandled, onUnHandleLocalMsg opens StoreCategoryActivity, and other codes go to VSBaseActivity.
 * Responses are logged before the base handling runs.
 */
package com.eltevel.videostore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.eltevel.android.fw.model.ambassador.IResponse;
import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.android.fw.msgdispatch.RootMsgHandler;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.Msg;
import com.eltevel.videostore.R;

public class VideoStoreActivity extends VSBaseActivity {
    private static final String TAG = VideoStoreActivity.class.getSimpleName();

    private View mContentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate; if the layout has no such button, bt is null and the
        // next line throws.
        Button bt = (Button) findViewById(R.id.button);
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Msg msg = new Msg(1, 70,
                        null);
                // The cast requires the root view of R.layout.main to implement RootMsgHandler;
                // mContentView is assigned in onCreateContentView.
                MsgDispatcher.getInstance().rootDispatch((RootMsgHandler) mContentView, msg, 1);
            }
        });
        findViewById(R.id.btn_add).setOnClickListener(null);

        findViewById(R.id.btn_go2pro).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Go to Collection
                VideoStoreActivity.this.startActivity(new Intent(VideoStoreActivity.this,
                        VideoCollectionActivity.class));
            }
        });
    }

    @Override
    protected void onResponse(IResponse response) {
        // toString is called on the response data before the base handler runs, so that data has
        // to be non-null here.
        TudouLog.d(TAG, response.getData().toString());
        super.onResponse(response);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflator) {
        mContentView = layoutInflator.inflate(R.layout.main, null);
        return mContentView;
    }

    @Override
    protected void onUnHandleLocalMsg(IMsg msg) {
        int code = msg.getCode();
        Intent intent = null;
        switch (code) {
        case 70: {
            intent = new Intent();
            // Unlike VSBaseActivity's routes, no reorder flag is set, so the default launch
            // behavior applies on each press.
            intent.setClass(this, StoreCategoryActivity.class);
        }
            break;
        default:
            super.onUnHandleLocalMsg(msg);
            return;
        }
        this.startActivity(intent);
        TudouLog.d(TAG, "do");
    }

}

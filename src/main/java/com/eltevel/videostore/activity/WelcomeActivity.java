/*
 * Splash screen that checks connectivity each time the activity resumes before it starts the first
 * content requests. With any non-mobile network it calls doStuff at once. On a mobile network it
 * asks through dialog 100004 whether to go on. With no active network it shows dialog 100002 and
 * starts CheckNetworkAsyncTask, which polls every five seconds until it finds a network. doStuff
 * sends three messages through MsgDispatcher to the content view and logs a launch event.
 */
package com.eltevel.videostore.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;

import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.android.fw.msgdispatch.RootMsgHandler;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.model.entity.TopReqEntity;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.BannerListRspEntity;

/**
 * welcome界面
 */
public class WelcomeActivity extends VSBaseActivity {

    /** welcome 界面的contentView */
    private View contentView = null;

    /** 检查网络的最大次数 */
    private static final int TRY_RECONNECT_TIMES = 10000;

    /**
     * Set once the polling task has started, so repeated onResume calls while still offline do not
     * start a second task.
     */
    private boolean asyncTaskStart = false;

    /**
     * Written on the main thread and read by the background loop, hence volatile. True means no
     * poll should run; it is cleared only when a poll is launched.
     */
    private volatile boolean asyncTaskTerminate = true;

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflator) {
        // The inflated root is kept because doStuff casts it to RootMsgHandler, so the root of
        // welcome_layout has to implement that interface or the cast throws.
        contentView = layoutInflator.inflate(R.layout.welcome_layout, null);
        return contentView;
    }

    @Override
    protected String getTag() {
        return WelcomeActivity.class.getSimpleName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on create, so a network change made while the activity
        // was in the background is seen when it returns.
        checkNet();
    }

    @Override
    protected void onDestroy() {
        // Stops the polling loop, which sees the flag at its next check, after at most one
        // five-second sleep. It also makes onProgressUpdate ignore late updates.
        asyncTaskTerminate = true;
        super.onDestroy();
    }

    private void checkNet() {
        final ConnectivityManager connManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connManager.getActiveNetworkInfo();
        if (netInfo != null) {
            int netType = netInfo.getType();
            // Only the mobile type asks for confirmation; every other connected type starts
            // loading directly.
            if (netType == ConnectivityManager.TYPE_MOBILE) {
                showDialog(100004);
            } else {
                doStuff();
            }
        } else {
            // getActiveNetworkInfo returned null, so no network is active.
            showDialog(100002);
            if (!asyncTaskStart) {
                asyncTaskStart = true;
                asyncTaskTerminate = false;
                new CheckNetworkAsyncTask().execute();
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only 100004 is built here, and it is not cancelable, so the user must choose; Cancel
        // closes the application. Other ids, including 100002, go to the base class.
        switch (id) {
            case 100004:
                return new AlertDialog.Builder(this).setCancelable(false)
                        .setTitle(R.string.dia_use_mobile_network_title)
                        .setMessage(R.string.dia_use_mobile_network_message)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                doStuff();
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                closeApplication();
                            }
                        }).create();
        }

        return super.onCreateDialog(id);
    }

    private void doStuff() {
        Msg msg = new Msg(2, 5041, new TopReqEntity(
                getResources().getString(R.string.movie), null, null, null, 1, 10));
        // The first message carries a TopReqEntity built from the movie string, with 1 and 10 as
        // its last two arguments. All three messages go to the same root handler with the same
        // trailing argument 1.
        MsgDispatcher.getInstance().rootDispatch((RootMsgHandler)contentView, msg, 1);

        msg = new Msg(2, 505, null);
        MsgDispatcher.getInstance().rootDispatch((RootMsgHandler)contentView, msg, 1);

        BannerListRspEntity rsp = new BannerListRspEntity(getString(R.string.movie));
        msg = new Msg(2, 700, rsp);
        MsgDispatcher.getInstance().rootDispatch((RootMsgHandler)contentView, msg, 1);

        FlurryUtil.logEvent("APP_LANCHED");
    }

    /** 无网络时每5秒检查一次网络状态 */
    class CheckNetworkAsyncTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // At most 10000 checks with a five-second sleep each, which is 50,000 seconds or close
            // to 14 hours. The loop ends earlier once onProgressUpdate or onDestroy sets
            // asyncTaskTerminate.
            for (int i = 0; i < TRY_RECONNECT_TIMES && !asyncTaskTerminate; i++) {
                NetworkInfo info = ((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                // The info is published even when it is null; onProgressUpdate runs on the main
                // thread and its instanceof check skips null.
                publishProgress(info);
                try {
                    Thread.sleep(5 * 1000);
                } catch (InterruptedException e) {
                    // An interrupt is only logged, and the loop goes on to the next check.
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            if (!asyncTaskTerminate && values != null && values[0] instanceof NetworkInfo) {
                // Setting the flag first makes this branch run only once and stops the background
                // loop.
                asyncTaskTerminate = true;
                NetworkInfo info = (NetworkInfo)values[0];
                dismissDialog(100002);
                if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                    doStuff();
                } else {
                    showDialog(100004);
                }
            }
        }
    }
}

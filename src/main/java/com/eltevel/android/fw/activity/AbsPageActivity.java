/*
 * Base screen that connects a tree of page views to the message dispatcher and to the request
 * pipeline. onCreate builds the content view and registers the activity with App, so that
 * closeApplication can reach it. onDestroy marks the activity destroyed, clears pending posts and
 * unregisters it. Local messages travel through MsgDispatcher over the view tree. Remote messages
 * leave through the NETWORK ambassador with mResponseHandler, whose callbacks are posted to the
 * main looper and reach onResponse only while the activity lives. Every touch-down also feeds an
 * optional CrazyClicker, which calls onFireInTheHole when it fires.
 */
package com.eltevel.android.fw.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.eltevel.android.fw.application.App;
import com.eltevel.android.fw.application.ComponentCloseable;
import com.eltevel.android.fw.model.ambassador.AmbassadorFactory;
import com.eltevel.android.fw.model.ambassador.IHandler;
import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.model.ambassador.IResponse;
import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.android.fw.msgdispatch.MsgHandler;
import com.eltevel.android.fw.util.ToastUtil;
import com.eltevel.android.fw.util.TudouLog;

import java.util.List;

/**
 * A screen made of a tree of page views. Its content view comes from onCreateContentView and is
 * the root messages are dispatched from. Category 2 messages become requests through the NETWORK
 * ambassador; their responses come back on the UI thread (none after onDestroy), are turned into
 * messages by toMsg and go to the handlers that can take them, else to onUnHandleRemoteMsg.
 */
public abstract class AbsPageActivity extends DebugActivity implements ComponentCloseable {

    /**
     * The process-wide App, fetched in onCreate; it is null before that.
     */
    protected App mApplication;

    private View mContentView;

    /**
     * Null when onCreateCrazyClicker returns null, which dispatchTouchEvent checks before each
     * use.
     */
    private CrazyClicker mCrazyClicker;

    /**
     * Set only in onDestroy and read only by runnables on the main thread, so a response already
     * queued does nothing once the activity is gone.
     */
    private boolean mDestroyed;

    /**
     * Bound to the main looper, so posts from any worker thread run on the UI thread; onDestroy
     * empties its queue.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    /**
     * Receives the responses of this screen's requests, on any thread.
     */
    private final IHandler mResponseHandler = new IHandler() {
        @Override
        public void sendResponseMessage(final IResponse res) {
            // The response is moved to the UI thread because onResponse touches views and page
            // handlers.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mDestroyed) {
                        onResponse(res);
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = App.getInstance();
        setRequestedOrientation(onGetScreenOrientation());
        // Registered here and removed in onDestroy, so App.closeApplication calls close on every
        // live screen and on no dead one.
        mApplication.reginsterComponentCallback(this);
        mCrazyClicker = onCreateCrazyClicker();
        // The view returned is the root that dispatchMsg and onResponse search; if it is null,
        // every search finds no handler.
        mContentView = onCreateContentView(getLayoutInflater());
        setContentView(mContentView);
    }

    @Override
    protected void onDestroy() {
        // Responses posted after this point still reach mUiHandler, and this flag makes their
        // runnables do nothing.
        mDestroyed = true;
        // A null token removes every pending runnable of this handler, that is, every response not
        // yet delivered.
        mUiHandler.removeCallbacksAndMessages(null);
        mApplication.unRegisterComponentCallback(this);
        super.onDestroy();
    }

    protected abstract View onCreateContentView(LayoutInflater layoutInflater);

    /**
     * The message for a response; its handlers find it by canHandle.
     */
    protected abstract IMsg toMsg(IResponse res);

    /**
     * Hooks for an image pipeline of the subclass; requests and responses here all take the
     * message path, whatever they return.
     */
    protected abstract boolean isImageReq(IRequest req);

    protected abstract boolean isImageRes(IResponse res);

    protected int onGetScreenOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    /**
     * Sends msg from the activity to its pages. A local message no page takes is dropped.
     */
    public void dispatchMsg(IMsg msg) {
        // With DIRECTION_DOWN, a local message that no handler takes is not reported to
        // onUnHandleLocalMsg; a category 2 message still becomes a request.
        deliverMsg(mContentView, msg, MsgDispatcher.DIRECTION_DOWN);
    }

    /**
     * Used by MsgDispatcher: a category 2 message becomes a request; any other is offered to the
     * handlers under root, and in DIRECTION_UP goes to onUnHandleLocalMsg when none takes it.
     */
    public void deliverMsg(View root, IMsg msg, int direction) {
        // Remote messages never touch the view tree, so root and direction do not matter for them;
        // AmbassadorFactory needs its factory set before this runs.
        if (msg.getCategory() == IMsg.CATEGORY_REMOTE) {
            AmbassadorFactory.getInstance().createAmbassador(AmbassadorFactory.Policy.NETWORK)
                    .request(msg.toRequest(), mResponseHandler);
        } else if (!MsgDispatcher.getInstance().dispatch(root, msg, direction)
                && direction == MsgDispatcher.DIRECTION_UP) {
            // For example, a local message sent up by rootHandle that finds no handler ends here,
            // while the same message sent by dispatchMsg is dropped.
            onUnHandleLocalMsg(msg);
        }
    }

    /**
     * A response on the UI thread: to handle (onError when it carries an error) of the handlers
     * that can take its message, else to onUnHandleRemoteMsg.
     */
    protected void onResponse(IResponse res) {
        // The message returned by toMsg decides which handlers match, through their canHandle.
        IMsg msg = toMsg(res);
        // Handlers are searched from the content view, whatever view sent the original message.
        List<MsgHandler> handlers = MsgDispatcher.getInstance().findHandlers(mContentView, msg);
        for (MsgHandler h : handlers) {
            // The error test gives the same result for every handler: either all matching handlers
            // get onError, or all get handle with DIRECTION_DOWN.
            if (res.getError() != null) {
                h.onError(msg);
            } else {
                h.handle(msg, MsgDispatcher.DIRECTION_DOWN);
            }
        }
        // A response that carries an error and has no matching handler also ends up here.
        if (handlers.isEmpty()) {
            onUnHandleRemoteMsg(msg);
        }
    }

    protected void onUnHandleLocalMsg(IMsg msg) {
        TudouLog.w(getTag(), "unhandled local msg: " + msg);
    }

    protected void onUnHandleRemoteMsg(IMsg msg) {
        TudouLog.w(getTag(), "unhandled remote msg: " + msg);
    }

    /**
     * The clicker fed with this screen's touches; null for none.
     */
    protected CrazyClicker onCreateCrazyClicker() {
        // With a period of 5000 ms and 10 clicks, it fires on the tenth touch-down within five
        // seconds of the first.
        return new CrazyClicker(5 * 1000, 10);
    }

    /**
     * Called when the crazy clicker fires.
     */
    protected void onFireInTheHole() {
        TudouLog.d(getTag(), "fire in the hole");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN counts, so one tap is one click however the finger then moves; the
        // event is always passed on to super afterwards.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mCrazyClicker != null && mCrazyClicker.click()) {
            onFireInTheHole();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void close() {
        // App.closeApplication calls this for each registered screen.
        finish();
    }

    protected void closeApplication() {
        mApplication.closeApplication();
    }

    protected void toast(CharSequence text) {
        ToastUtil.toast(this, text, Toast.LENGTH_SHORT);
    }

    protected void gotoLogActivity() {
        startActivity(new Intent(this, LogcatActivity.class));
    }

    /**
     * Opens the screen about the app; subclasses that have one override this.
     */
    protected void gotoInfoActivity() {
    }
}

/*
 * Singleton router for messages within one activity's view tree. rootHandle and rootDispatch find
 * the owning AbsPageActivity through a view's context and hand the message to its deliverMsg.
 * deliverMsg calls back into dispatch for local messages, and dispatch and findHandlers walk the
 * tree through collect. No state is held, so the one instance serves every screen.
 */
package com.eltevel.android.fw.msgdispatch;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.eltevel.android.fw.activity.AbsPageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes messages inside one screen (UI thread only). A category 2 message goes as a request to
 * the owning AbsPageActivity. A category 1 message is offered to every MsgHandler of the tree
 * under the root, the sender included; what none takes goes, in DIRECTION_UP, to the activity's
 * onUnHandleLocalMsg.
 */
public class MsgDispatcher {
    /**
     * From a page (or an activity acting for it) towards the activity: what no handler takes goes
     * to the activity's onUnHandleLocalMsg.
     */
    public static final int DIRECTION_UP = 1;

    /**
     * From the activity down to its pages (dispatchMsg, responses): what no handler takes is
     * dropped.
     */
    public static final int DIRECTION_DOWN = 2;

    private static final MsgDispatcher sInstance = new MsgDispatcher();

    private MsgDispatcher() {
    }

    public static MsgDispatcher getInstance() {
        return sInstance;
    }

    /**
     * Sends msg from a view: dispatched from its nearest RootMsgHandler (itself included), or
     * from the activity's content when there is none.
     */
    public void rootHandle(View from, IMsg msg) {
        View root = from;
        // Walks up the parents until it reaches a RootMsgHandler; a parent that is not a View,
        // such as the view root, ends the walk with null.
        while (root != null && !(root instanceof RootMsgHandler)) {
            ViewParent parent = root.getParent();
            root = parent instanceof View ? (View) parent : null;
        }
        // Unwraps the view's context, so this fails when the view is not inside an
        // AbsPageActivity.
        AbsPageActivity activity = getActivity(from.getContext());
        if (root == null) {
            // Fallback: android.R.id.content holds the activity's content view, so the whole
            // screen is searched.
            root = activity.findViewById(android.R.id.content);
        }
        activity.deliverMsg(root, msg, DIRECTION_UP);
    }

    public void rootDispatch(RootMsgHandler root, IMsg msg, int direction) {
        // The cast assumes that every RootMsgHandler is a View.
        getActivity(root.getContext()).deliverMsg((View) root, msg, direction);
    }

    /**
     * Calls handle on every handler under root that can take msg; returns whether there was one.
     */
    public boolean dispatch(View root, IMsg msg, int direction) {
        List<MsgHandler> handlers = findHandlers(root, msg);
        for (MsgHandler h : handlers) {
            // Each handler gets the same message, in tree order; the list is built before this
            // loop, so changes to the tree during it do not change who is called.
            h.handle(msg, direction);
        }
        return !handlers.isEmpty();
    }

    /**
     * The handlers under root (root included) whose canHandle(msg) is true, depth first. The
     * children of a MsgHandler are not searched: it forwards to them itself.
     */
    public List<MsgHandler> findHandlers(View root, IMsg msg) {
        List<MsgHandler> handlers = new ArrayList<MsgHandler>();
        collect(root, msg, handlers);
        return handlers;
    }

    private void collect(View v, IMsg msg, List<MsgHandler> out) {
        // A MsgHandler stops the descent whether or not it accepts the message, so handlers nested
        // inside it are never found here.
        if (v instanceof MsgHandler) {
            MsgHandler h = (MsgHandler) v;
            if (h.canHandle(msg)) {
                out.add(h);
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), msg, out);
            }
        }
    }

    private static AbsPageActivity getActivity(Context c) {
        // Follows getBaseContext through the wrappers; a chain that never reaches an
        // AbsPageActivity ends in ClassCastException.
        while (!(c instanceof AbsPageActivity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return (AbsPageActivity) c;
    }
}

/*
 * Acts on the page switch itself and relays every message to the handlers found inside its pages.
 * canHandle, handle and onError all use pageHandlers, which asks the dispatcher to search each
 * page child anew on every call. As a result, a page change or a handler added after a check is
 * seen by the next call.
 */
package com.eltevel.android.fw.page;

import android.content.Context;
import android.util.AttributeSet;

import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.android.fw.msgdispatch.MsgHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPagerComponent on a page tree: a local message CODE_SWITCH_PAGE whose data is an Integer
 * shows that page. As a MsgHandler it is not searched by the dispatcher, so it passes every
 * message on to the handlers in its pages.
 */
public class ViewPagerPage extends ViewPagerComponent implements MsgHandler {

    /**
     * Sent with the index of the page to show (the index bar sends it on a click).
     */
    public static final int CODE_SWITCH_PAGE = 220;

    public ViewPagerPage(Context context) {
        super(context);
    }

    public ViewPagerPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A message counts as a switch only if it is local and carries an Integer; one with the right
     * code but other data is relayed like any other message.
     */
    private boolean isSwitch(IMsg msg) {
        return msg.getCategory() == IMsg.CATEGORY_LOCAL && msg.getCode() == CODE_SWITCH_PAGE
                && msg.getData() instanceof Integer;
    }

    /**
     * The list is rebuilt on every call from each page child of the pager, so it always reflects
     * the current pages.
     */
    private List<MsgHandler> pageHandlers(IMsg msg) {
        List<MsgHandler> handlers = new ArrayList<MsgHandler>();
        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            handlers.addAll(MsgDispatcher.getInstance().findHandlers(mViewPager.getChildAt(i), msg));
        }
        return handlers;
    }

    @Override
    public boolean canHandle(IMsg msg) {
        // A switch is accepted even when no page handles it, so it still reaches handle.
        return isSwitch(msg) || !pageHandlers(msg).isEmpty();
    }

    @Override
    public boolean handle(IMsg msg, int direction) {
        // The switch happens first, and then the same message still goes to the page handlers.
        // setCurrentItem clamps, so an Integer of 9 with three pages shows the last page.
        if (isSwitch(msg)) {
            mViewPager.setCurrentItem((Integer) msg.getData());
        }
        for (MsgHandler h : pageHandlers(msg)) {
            h.handle(msg, direction);
        }
        // Always true, whatever the page handlers return.
        return true;
    }

    @Override
    public void onError(IMsg errorMsg) {
        // Errors are only relayed; a switch has nothing to undo here.
        for (MsgHandler h : pageHandlers(errorMsg)) {
            h.onError(errorMsg);
        }
    }
}

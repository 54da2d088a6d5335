/*
 * LinearLayout that serves as a RootMsgHandler. getContext is inherited from View, so the
 * interface needs no code here; only two constructors are provided.
 */
package com.eltevel.android.fw.page.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.eltevel.android.fw.msgdispatch.RootMsgHandler;

/**
 * A LinearLayout at the top of a page tree: messages sent from inside it are dispatched from here.
 */
public class RootLinearLayout extends LinearLayout implements RootMsgHandler {

    public RootLinearLayout(Context context) {
        super(context);
    }

    public RootLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

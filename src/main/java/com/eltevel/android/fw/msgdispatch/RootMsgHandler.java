/*
 * Marks a view as the root of a page tree; only its context is required.
 */
package com.eltevel.android.fw.msgdispatch;

import android.content.Context;

/**
 * The view at the top of a page tree. Messages sent from inside the tree are dispatched from it;
 * its context leads to the owning AbsPageActivity.
 */
public interface RootMsgHandler {
    Context getContext();
}

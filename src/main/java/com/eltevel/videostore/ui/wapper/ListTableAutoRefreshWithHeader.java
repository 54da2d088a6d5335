/*
 * Same list component, but the adapter is bound only when headers arrive: init skips binding, and
 * addHeaderView re-sets the current adapter afterwards so the list rebuilds around the new
 * headers.
 */
package com.eltevel.videostore.ui.wapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ListTableAutoRefreshWithHeader extends ListTableAutoRefresh {

    public ListTableAutoRefreshWithHeader(Context context, AttributeSet attrs, int defStyle, int resId) {
        super(context, attrs, defStyle, resId);
    }

    public ListTableAutoRefreshWithHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListTableAutoRefreshWithHeader(Context context) {
        super(context);
    }

    @Override
    protected void init(int resId) {
        inflateAndInit(resId);
    }

    @Override
    public void addHeaderView(View... view) {
        super.addHeaderView(view);
        // refresh wrapperAdapter
        setAdapter(getListAdapter());
    }

}

/*
 * Adds a filter bar that pins to the top of the list once scrolled past. The last view given to
 * addHeaderView is laid over the list as the pinned copy, and another header acts as the in-list
 * filter. setAdapter installs a scroll listener that shows the pinned copy once the first visible
 * position reaches the filter's index and hides it before that. Each time that state flips, filter
 * state is synced between the two copies. During a page-1 reload, scroll tracking pauses and the
 * list is emptied and re-anchored just below the pinned bar.
 */
package com.eltevel.videostore.ui.wapper;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.WrapperListAdapter;

import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.page.BannerPage;
import com.eltevel.videostore.page.CateFilterPage;
import com.eltevel.videostore.ui.adapter.TableAdapter;

import java.util.List;

public class ListTableAutoRefreshWithPinedHeader extends ListTableAutoRefresh {

    /**
     * Values returned by getPinedHeaderState and kept in lastState; lastState starts at 0, so the
     * first flip that triggers a sync is to VISIBLE.
     */
    public static final int PINNED_HEADER_GONE = 0;

    public static final int PINNED_HEADER_VISIBLE = 1;

    private BannerPage bannerView;

    private CateFilterPage filterView;

    private CateFilterPage pinedView;

    /**
     * First visible position from the last scroll callback while tracking was on; setTables uses
     * it to decide whether to re-anchor.
     */
    private int currPosition;

    private boolean hasSetInitPosition = false;

    private boolean hasInitSync;
    /**
     * Set while the page-1 loading overlay is up so scroll callbacks caused by clearing and
     * re-selecting neither move currPosition nor toggle the pinned view.
     */
    private boolean stopScroll = false;
    private int lastState;

    public ListTableAutoRefreshWithPinedHeader(Context context, AttributeSet attrs, int defStyle, int resId) {
        super(context, attrs, defStyle, resId);
    }

    public ListTableAutoRefreshWithPinedHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListTableAutoRefreshWithPinedHeader(Context context) {
        super(context);
    }

    @Override
    protected void init(int resId) {
        inflateAndInit(resId);
    }

    @Override
    public void addHeaderView(View... view) {
        // Needs at least one view; e.g. given banner, filter and pinned copy, the list gets banner
        // and filter, the header count becomes 2, getFilterIndex returns 1 and view[1] becomes
        // filterView; given filter and pinned copy only, the index is 0.
        View[] tmp = new View[view.length - 1];
        System.arraycopy(view, 0, tmp, 0, tmp.length);
        super.addHeaderView(tmp);
        // refresh wrapperAdapter
        setAdapter(getListAdapter());

        pinedView = (CateFilterPage) view[view.length - 1];
        filterView = (CateFilterPage) view[getFilterIndex()];
        // The pinned copy is a child of this FrameLayout, drawn over the list at full width along
        // the top edge.
        addView(pinedView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setAdapter(ArrayAdapter<ProgramEntity> adapter) {
        super.setAdapter(adapter);
        // Set again on every setAdapter call; a ListView holds one scroll listener, so the latest
        // one replaces the earlier.
        mContentView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (!stopScroll) {
                    currPosition = firstVisibleItem;
                    configPinnedHeaderView(firstVisibleItem);
                }
            }
        });
    }

    private void sync(CateFilterPage from, CateFilterPage to) {

        // Calls syncWith on the destination with the source, and does nothing when either is null.
        if (from != null && to != null) {
            to.syncWith(from);
            Log.d("filter", "from=" + from.toString() + ",to" + to.toString());
        }
    }

    private void configPinnedHeaderView(int position) {
        int pinnedState = getPinedHeaderState(position);
        switch (pinnedState) {
            case PINNED_HEADER_GONE:
                if (null != pinedView) {
                    pinedView.setVisibility(View.INVISIBLE);
                    // The flip sets the direction: when the pinned copy hides, the in-list filter
                    // is synced from it; when it appears, it is synced from the in-list filter.
                    if (lastState == PINNED_HEADER_VISIBLE) {
                        sync(pinedView, filterView);
                    }
                }
                break;
            case PINNED_HEADER_VISIBLE:
                if (null != pinedView) {
                    pinedView.setVisibility(View.VISIBLE);
                    if (lastState == PINNED_HEADER_GONE) {
                        sync(filterView, pinedView);
                    }

                }
                break;

            default:
                break;
        }
        lastState = pinnedState;
    }

    private int getFilterIndex() {
        // 注意，此方法会在filterView==null 和 filterView!=null之间逻辑的判断；
        // 这种方式在逻辑上有较大的风险；
        return mContentView.getHeaderViewsCount() == 2 ? 1 : 0;
    }

    private int getPinedHeaderState(int position) {

        // E.g. with banner and filter headers (index 1), position 0 gives GONE and any position
        // from 1 up gives VISIBLE.
        if (position < getFilterIndex()) {
            return PINNED_HEADER_GONE;
        } else {
            return PINNED_HEADER_VISIBLE;
        }
    }

    @Override
    public void setTables(List<ProgramEntity> tables) {
        super.setTables(tables);

        // While pinned, the first item row (filter index + 1) is placed just below the pinned view
        // so new rows do not start hidden under it. Before the headers are added (they come on
        // attach) nothing is pinned.
        if (pinedView != null && getPinedHeaderState(currPosition) ==
                PINNED_HEADER_VISIBLE) {
            // restore scroll position
            mContentView.requestFocusFromTouch();
            mContentView.setSelectionFromTop(getFilterIndex() + 1, pinedView.getHeight());
            // The first time setTables finds the bar pinned, it syncs the pinned copy from the
            // in-list filter once, unless the channel id matches the R.string.entain resource.
            if (!hasInitSync && !filterView.getChannelId().equals(getResources().getString(R.string.entain))) {
                hasInitSync = true;
                sync(filterView, pinedView);
            }
        }

        if (tables != null) {
            // Marks that data has been set, which lets showLoadingOverlay clear and re-anchor on
            // later reloads.
            hasSetInitPosition = true;
        }
    }

    @Override
    protected void showLoadingOverlay() {
        stopScroll = true;
        // Clears and re-anchors once data has been set, or at any time for the R.string.entain
        // channel; filterView and pinedView must exist by then, and the list adapter must be the
        // header wrapper that ListView installs when headers are present.
        if (hasSetInitPosition || filterView.getChannelId().equals(getResources().getString(R.string.entain))) {

            WrapperListAdapter wrapperListAdapter =
                    (WrapperListAdapter) mContentView.getAdapter();
            TableAdapter tableAdapter =
                    (TableAdapter) wrapperListAdapter.getWrappedAdapter();
            tableAdapter.clear();
            // restore scroll position
            mContentView.requestFocusFromTouch();

            // Filter index + 1 with the pinned height as offset puts the first item row just under
            // the pinned bar, and configPinnedHeaderView then shows the bar because that position
            // is past the filter.
            currPosition = getFilterIndex() + 1;
            mContentView.setSelectionFromTop(currPosition, pinedView.getHeight());
            configPinnedHeaderView(currPosition);
        }
        super.showLoadingOverlay();
    }


    @Override
    protected void hideLoadingOverlay() {
        // Resumes scroll tracking when the page-1 load ends.
        stopScroll = false;
        super.hideLoadingOverlay();
    }
}

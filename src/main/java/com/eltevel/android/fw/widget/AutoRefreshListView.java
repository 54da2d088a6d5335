/*
 * Wraps ListView so that reaching the end of the list triggers a load callback. init builds the
 * footer and installs the only real scroll listener, which both checks for the end and relays
 * events to the user's listener. A request happens only while the loading view is visible and the
 * item count differs from mLoadingAtCount. fireLoading, setAdapter and handleDataChanged are the
 * only places that change that count, so the caller controls repeats through showLoading,
 * hideLoading and data changes.
 */
package com.eltevel.android.fw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.eltevel.android.fw.R;

/**
 * A ListView that asks its OnLoadingListener for more when it is scrolled to its last item while
 * its footer shows loading (hideLoading stops it), once per item count and change of its data. Its
 * footer (lib_auto_loading) shows the loading state, or the error state with a re-load button that
 * asks again. A scroll listener set by the user still gets every event.
 */
public class AutoRefreshListView extends ListView {

    public interface OnLoadingListener {
        void onLoading();
    }

    private OnLoadingListener mLoadingListener;

    /**
     * The listener given through setOnScrollListener; the internal listener relays every event to
     * it.
     */
    private OnScrollListener mUserScrollListener;

    private View mFooter;

    /**
     * Its visibility doubles as the switch that allows a request from scrolling.
     */
    private View mLoading;

    private View mReloadContainer;

    /**
     * The item count at which onLoading was last asked; it is not asked again until the count or
     * the data changes or re-load is pressed.
     */
    private int mLoadingAtCount = -1;

    public AutoRefreshListView(Context context) {
        super(context);
        init();
    }

    public AutoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mFooter = inflate(getContext(), R.layout.lib_auto_loading, null);
        mLoading = mFooter.findViewById(R.id.lib_auto_loading);
        mReloadContainer = mFooter.findViewById(R.id.lib_re_load_container);
        mFooter.findViewById(R.id.lib_re_load).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows loading before asking, so the scroll check is armed again. getCount
                // includes the footer just as totalItemCount does, so the mark set here stops the
                // scroll check from asking a second time at this count.
                showLoading(false);
                fireLoading(getCount());
            }
        });
        // Starts hidden, so nothing is asked until showLoading(false) is called.
        hideLoading();
        // Not selectable. It is added during construction, so it comes before any setAdapter.
        addFooterView(mFooter, null, false);
        // Uses super because this class's own setOnScrollListener only stores the user's listener.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mUserScrollListener != null) {
                    mUserScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Needs at least one real item: with one footer and no header, a total of 1 means
                // the list is empty and nothing is asked.
                boolean hasItems = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
                // With 20 items and a footer the total is 21; when the first visible index plus
                // the visible count reaches 21, a request is made and 21 is recorded. Further
                // scrolls at 21 are ignored until the count or the data changes.
                if (hasItems && firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount != mLoadingAtCount && mLoading.getVisibility() == View.VISIBLE) {
                    fireLoading(totalItemCount);
                }
                if (mUserScrollListener != null) {
                    mUserScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    private void fireLoading(int count) {
        // Recorded before the callback, so a scroll event raised during the callback at the same
        // count is ignored.
        mLoadingAtCount = count;
        if (mLoadingListener != null) {
            mLoadingListener.onLoading();
        }
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        mLoadingListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A new adapter lets the first time the end is reached trigger a request again.
        mLoadingAtCount = -1;
        super.setAdapter(adapter);
    }

    /** A change of its data (an answer that adds nothing included) lets it ask once more. */
    @Override
    protected void handleDataChanged() {
        mLoadingAtCount = -1;
        super.handleDataChanged();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mUserScrollListener = l;
    }

    /**
     * Shows the footer: loading, or (error) the error text with the re-load button.
     */
    public void showLoading(boolean error) {
        // Only the loading view arms the scroll check, so the error state stops automatic requests
        // until re-load is pressed.
        mLoading.setVisibility(error ? View.GONE : View.VISIBLE);
        mReloadContainer.setVisibility(error ? View.VISIBLE : View.GONE);
    }

    public void hideLoading() {
        mLoading.setVisibility(View.GONE);
        mReloadContainer.setVisibility(View.GONE);
    }
}

/*
 * Builds its three children in code, stacked with FrameLayout params: the list, a full-size notice
 * text and a centred spinner. The owner drives it through the ILoadingComp calls and through
 * setVideos or addVideos. mErrorPage and mPageSize remember a failed page so that a click on the
 * notice can retry it. Subclasses override onVideoClick to act on a row.
 */
package com.eltevel.doubao.ui.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltevel.android.fw.page.BaseComponent;
import com.eltevel.doubao.model.entity.VideoItemEntity;
import com.eltevel.doubao.ui.ILoadingComp;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of videos loaded page by page. A click on a row goes to onVideoClick. While a page loads
 * a spinner shows; a loading error or an empty result shows a text instead of the list, and a
 * click on an error text asks the loading listener for that page again.
 */
public abstract class PlaylistComponent extends BaseComponent implements ILoadingComp {

    private ListView mList;
    private ArrayAdapter<VideoItemEntity> mAdapter;
    private ProgressBar mLoading;
    private TextView mNotice;
    private ILoadingComp.OnLoadingListener mLoadingListener;
    /**
     * -1 means there is no page to retry; loadingError sets it and showEmptyOverLay clears it.
     */
    private int mErrorPage = -1;
    /**
     * Taken from the latest startLoadingMore and reused for a retry; it is 0 until then.
     */
    private int mPageSize;

    public PlaylistComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mAdapter = new ArrayAdapter<VideoItemEntity>(getContext(), android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                // Each row shows only the video title, in the platform's one-line item layout.
                v.setText(getItem(position).getTitle());
                return v;
            }
        };
        mList = new ListView(getContext());
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Footer rows are not videos.
                if (position < mAdapter.getCount()) {
                    // Footer rows come after the videos. For example, with 10 videos, position 10
                    // is the footer.
                    onVideoClick(mAdapter.getItem(position));
                }
            }
        });
        addView(mList, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mNotice = new TextView(getContext());
        mNotice.setGravity(Gravity.CENTER);
        mNotice.setVisibility(View.GONE);
        mNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an error notice retries, since an empty notice has mErrorPage -1, and
                // nothing happens without a listener. Example: after loadingError(3, text), a
                // click calls onRequestLoadingMore(3, mPageSize).
                if (mErrorPage != -1 && mLoadingListener != null) {
                    mLoadingListener.onRequestLoadingMore(mErrorPage, mPageSize);
                }
            }
        });
        addView(mNotice, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mLoading = new ProgressBar(getContext());
        mLoading.setVisibility(View.GONE);
        addView(mLoading, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    /**
     * Must be called before the first video is set.
     */
    public void addFooterView(View v) {
        // The adapter is set right after the footer because older Android versions accept footers
        // only before setAdapter.
        mList.addFooterView(v);
        mList.setAdapter(mAdapter);
    }

    public void onVideoClick(VideoItemEntity video) {
    }

    public void setVideos(List<VideoItemEntity> videos) {
        // Replaces the whole list, unlike addVideos, which appends.
        mAdapter.clear();
        mAdapter.addAll(videos);
        showList();
    }

    public void addVideos(List<VideoItemEntity> videos, int pageIndex, int pageSize) {
        // Appends after the rows already shown, so pages must arrive in order.
        mAdapter.addAll(videos);
        showList();
    }

    /**
     * A copy of the videos shown, in list order.
     */
    public List<VideoItemEntity> getVideos() {
        List<VideoItemEntity> videos = new ArrayList<VideoItemEntity>();
        // The adapter count excludes footer rows, so only videos are copied.
        for (int i = 0; i < mAdapter.getCount(); i++) {
            videos.add(mAdapter.getItem(i));
        }
        return videos;
    }

    public void showEmptyOverLay(String text) {
        // Clearing the page makes a click on the empty text do nothing.
        mErrorPage = -1;
        showNotice(text);
    }

    private void showList() {
        // Sets the adapter for lists that never got a footer; when addFooterView ran, the adapter
        // is already set.
        if (mList.getAdapter() == null) {
            mList.setAdapter(mAdapter);
        }
        mNotice.setVisibility(View.GONE);
        mList.setVisibility(View.VISIBLE);
    }

    private void showNotice(String text) {
        mNotice.setText(text);
        mNotice.setVisibility(View.VISIBLE);
        mList.setVisibility(View.GONE);
    }

    @Override
    public void startLoadingMore(int pageIndex, int pageSize) {
        mPageSize = pageSize;
        // Hides an error or empty text while the page loads, and leaves the list's own visibility
        // as it was.
        mNotice.setVisibility(View.GONE);
        mLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void stopLoadingMore(int pageIndex, int pageSize) {
        // Only hides the spinner; the list shows again when setVideos or addVideos is called.
        mLoading.setVisibility(View.GONE);
    }

    @Override
    public void loadingError(int pageIndex, String desc) {
        mLoading.setVisibility(View.GONE);
        mErrorPage = pageIndex;
        showNotice(desc);
    }

    @Override
    public void setOnLoadingListener(ILoadingComp.OnLoadingListener listener) {
        mLoadingListener = listener;
    }

    @Override
    public void unsetOnLoadingListener(ILoadingComp.OnLoadingListener listener) {
        mLoadingListener = null;
    }
}

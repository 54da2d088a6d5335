/*
 * Wraps an AutoRefreshListView that shows paged ProgramEntity rows through a TableAdapter,
 * switching between list, empty, loading and reload views. A loader registered with
 * setOnLoadingListener drives it: startLoadingMore, stopLoadingMore and loadingError pick the
 * visible view, treating page 1 as a full reload and later pages as the list footer's loading
 * state. Reaching the list's end calls loadMore, which asks the loader for page index 2. Item
 * clicks go to the registered OnTableClickListener when present, else to the overridable
 * onTableClick hooks. Subclasses replace init to control when the adapter is bound.
 */
package com.eltevel.videostore.ui.wapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;

import com.eltevel.android.fw.widget.AutoRefreshListView;
import com.eltevel.doubao.ui.ILoadingComp;
import com.eltevel.doubao.util.AndroidUtils;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.ui.IStoreTableComponent;
import com.eltevel.videostore.ui.adapter.TableAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListTableAutoRefresh extends FrameLayout implements IStoreTableComponent {

    /**
     * Found by R.id.list_table in the inflated layout, which must also hold the empty, loading,
     * reload_container and reload views that inflateAndInit looks up.
     */
    protected AutoRefreshListView mContentView;

    protected TableAdapter mAdapter;

    private View mEmpty;

    private View mLoading;

    private Button mLoad;

    private View mReloadContainer;

    protected ILoadingComp.OnLoadingListener mLoadingListener;

    private IStoreTableComponent.OnTableClickListener mTableClickListener;

    /**
     * A resId of 0 selects the default layout; init runs inside this constructor, so a subclass
     * override runs before that subclass's own field initialisers.
     */
    public ListTableAutoRefresh(Context context, AttributeSet attrs, int defStyle, int resId) {
        super(context, attrs, defStyle);
        if (resId != 0) {
            init(resId);
        } else {
            init(R.layout.table_content_list_autorefresh);
        }
    }

    public ListTableAutoRefresh(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public ListTableAutoRefresh(Context context) {
        this(context, null);
    }

    /**
     * Binds mAdapter right after inflation; overrides that skip this leave the list without an
     * adapter until setAdapter or setTables is called.
     */
    protected void init(int resId) {
        inflateAndInit(resId);
        mContentView.setAdapter(mAdapter);
    }

    protected TableAdapter getListAdapter() {
        return mAdapter;
    }

    protected void inflateAndInit(int resId) {
        inflate(getContext(), resId, this);
        mContentView = (AutoRefreshListView) findViewById(R.id.list_table);
        mContentView.setOnLoadingListener(new AutoRefreshListView.OnLoadingListener() {
            @Override
            public void onLoading() {
                // AutoRefreshListView calls this when the list reaches its end.
                loadMore();
            }
        });
        mEmpty = findViewById(android.R.id.empty);
        mLoading = findViewById(R.id.loading);
        mReloadContainer = findViewById(R.id.reload_container);
        mLoad = (Button) findViewById(R.id.reload);
        mLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry asks for page 1 with size 0; a loading listener has to be set before the
                // button is pressed.
                mLoadingListener.onRequestLoadingMore(1, 0);
            }
        });
        // Created after the lookups so init can bind it.
        mAdapter = new TableAdapter(getContext(), 0);
        mContentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> v, View view, int position, long id) {
                if (view != null) {

                    // Reads the entity from the clicked row's tag rather than from the position,
                    // so rows must carry their ProgramEntity as tag.
                    ProgramEntity table = (ProgramEntity) view.getTag();
                    if (mTableClickListener != null) {
                        mTableClickListener.onTableClick(table);
                    } else {
                        onTableClick(table);
                    }
                }
            }
        });
        mContentView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int COUNT = mAdapter.getCount();
                // Positions count header rows, e.g. with 2 headers, position 5 maps to adapter
                // index 3.
                int index = position - mContentView.getHeaderViewsCount();
                // Header rows and positions at or past the adapter's item count are consumed
                // (true) without dispatching anything.
                if (index < 0 || index >= COUNT) {
                    return true;
                }
                ProgramEntity table = mAdapter.getItem(index);
                // The listener's result, or the hook's default false, decides whether the long
                // click is consumed.
                return mTableClickListener != null ? mTableClickListener
                        .onTableLongClick(table) : onTableLongClick(table);
            }
        });
        mContentView.setCacheColorHint(0x00ffffff);
        mContentView.setFastScrollEnabled(true);
    }

    /**
     * With no loader nothing happens; otherwise more is requested only while hasMore is true, and
     * the footer's loading indicator is hidden once it is false.
     */
    protected void loadMore() {
        if (mLoadingListener != null) {
            if (mLoadingListener.hasMore()) {
                mLoadingListener.onRequestLoadingMore(2, 0);
                mContentView.showLoading(false);
            } else {
                mContentView.hideLoading();
            }
        }
    }

    @Override
    public void startLoadingMore(int pageIndex, int size) {
        if (1 == pageIndex) {
            showLoadingOverlay();
            mContentView.showLoading(false);
        } else {
            mContentView.showLoading(false);
        }
    }

    @Override
    public void stopLoadingMore(int pageIndex, int size) {
        // Only page 1 ends the overlay; later pages leave the footer as addTables or loadMore set
        // it.
        if (1 == pageIndex) {
            hideLoadingOverlay();
        }
    }

    protected void hideLoadingOverlay() {
        // Skipped while the reload view is showing, so an error overlay stays up until the next
        // page-1 load calls showLoadingOverlay, which hides it; otherwise list or empty view is
        // chosen by whether the adapter holds any item.
        if (View.GONE == mReloadContainer.getVisibility()) {
            if (AndroidUtils.isNotEmpty(getTables())) {
                if (mContentView.getVisibility() != View.VISIBLE) {
                    mContentView.setVisibility(VISIBLE);
                }
                if (View.GONE != mEmpty.getVisibility()) {
                    mEmpty.setVisibility(View.GONE);
                }

            } else {
                if (View.GONE != mContentView.getVisibility()) {
                    mContentView.setVisibility(View.GONE);
                }
                if (mEmpty.getVisibility() != View.VISIBLE) {
                    mEmpty.setVisibility(VISIBLE);
                }

            }
            if (View.GONE != mLoading.getVisibility()) {
                mLoading.setVisibility(View.GONE);
            }
            if (View.GONE != mReloadContainer.getVisibility()) {
                mReloadContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void loadingError(int pageIndex, String errorMsg) {
        // A first-page failure replaces everything with the reload view; later failures keep the
        // list and call showLoading(true) on it.
        if (1 == pageIndex) {
            showReloadOverlay();
        } else {
            mContentView.showLoading(true);
        }
    }

    @Override
    public void setOnLoadingListener(ILoadingComp.OnLoadingListener listener) {
        this.mLoadingListener = listener;
    }

    protected void showReloadOverlay() {
        if (mReloadContainer.getVisibility() != View.VISIBLE) {
            mReloadContainer.setVisibility(View.VISIBLE);
        }
        if (View.GONE != mContentView.getVisibility()) {
            mContentView.setVisibility(View.GONE);
        }
        if (View.GONE != mEmpty.getVisibility()) {
            mEmpty.setVisibility(View.GONE);
        }
        if (View.GONE != mLoading.getVisibility()) {
            mLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void unsetOnLoadingListener(ILoadingComp.OnLoadingListener listener) {
        // Clears the listener whichever one is passed.
        this.mLoadingListener = null;
    }

    @Override
    public void setTotalCount(int totalCount) {
    }

    @Override
    public void setTables(List<ProgramEntity> tables) {
        // Builds a new adapter and rebinds it, so previous items disappear at once; null tables
        // leave an empty list.
        mAdapter = new TableAdapter(getContext(), 0);
        if (tables != null) {
            addTables(tables);
        }
        mContentView.setAdapter(mAdapter);
    }

    protected void showLoadingOverlay() {
        if (mLoading.getVisibility() != View.VISIBLE) {
            mLoading.setVisibility(View.VISIBLE);
        }
        if (View.GONE != mContentView.getVisibility()) {
            mContentView.setVisibility(View.GONE);
        }
        if (View.GONE != mEmpty.getVisibility()) {
            mEmpty.setVisibility(View.GONE);
        }
        if (View.GONE != mReloadContainer.getVisibility()) {
            mReloadContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void addTables(List<ProgramEntity> tables) {
        for (ProgramEntity storeTableEntity : tables) {
            mAdapter.add(storeTableEntity);
        }
        // Each appended batch ends with showLoading(false), the same footer call startLoadingMore
        // makes.
        mContentView.showLoading(false);
    }

    @Override
    public void notifyDataChange() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public List<ProgramEntity> getTables() {
        // Copies the adapter's items into a new list, empty when nothing is loaded.
        List<ProgramEntity> result = new ArrayList<ProgramEntity>();
        int COUNT = mAdapter.getCount();
        for (int i = 0; i < COUNT; i++) {
            result.add(mAdapter.getItem(i));
        }
        return result;
    }

    @Override
    public boolean onTableLongClick(ProgramEntity table) {
        return false;
    }

    @Override
    public void onTableClick(ProgramEntity table) {
    }

    @Override
    public void setOnTableClickListener(IStoreTableComponent.OnTableClickListener listener) {
        this.mTableClickListener = listener;
    }

    @Override
    public void setAdapter(ArrayAdapter<ProgramEntity> adapter) {
        // Ignored before inflation; the adapter must be a TableAdapter, because it is cast only
        // after the list is bound to it.
        if (null == mContentView) {
            return;
        }
        mContentView.setAdapter(adapter);
        mAdapter = (TableAdapter) adapter;
    }

	@Override
	public void OnPlusCollectionClick(ProgramEntity table, View v) {
		
	}


    @Override
    public void addHeaderView(View... view) {
        // No-op before inflation or with no views; headers are added in argument order.
        if (null == mContentView) {
            return;
        }

        if (view == null || view.length <= 0) {
            return;
        }

        for (int i = 0; i < view.length; i++) {
            mContentView.addHeaderView(view[i]);
        }
    }

	@Override
	public void removeHeaderView(View v) {
		
		if (null != mContentView) {
        	mContentView.removeHeaderView(v);
        }
	}

	@Override
	public void setNoticeView(String loading, String error,
			String empty, String reload) {
		
	}

}

/*
 * Wraps a plain ListView that shows ProgramEntity rows through a TableAdapter, switching between
 * list, empty, loading and reload views. Unlike the auto-refresh variant it has no paging footer.
 * startLoadingMore shows the loading view whatever the page, and stopLoadingMore shows the list or
 * the empty view depending on whether any item is loaded. loadingError shows the reload view,
 * whose button asks the loader for page 1. Clicks map list positions past the headers to adapter
 * items and go to the registered OnTableClickListener or the overridable hooks.
 */
package com.eltevel.videostore.ui.wapper;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevel.doubao.ui.ILoadingComp;
import com.eltevel.doubao.util.AndroidUtils;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.ui.IStoreTableComponent;
import com.eltevel.videostore.ui.adapter.TableAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListTableDefault extends FrameLayout implements IStoreTableComponent {

    /**
     * Found by R.id.list_table in the inflated layout, which must also provide the empty, loading,
     * reload_container and reload views.
     */
    private ListView mListView;

    private TableAdapter mAdapter;

    private View mEmpty;

    private View mLoading;

    protected ILoadingComp.OnLoadingListener mLoadingListener;

    private Button mLoad;

    private View mReloadContainer;

    private IStoreTableComponent.OnTableClickListener mTableClickListener;

    /**
     * A resId of 0 selects the default list layout.
     */
    public ListTableDefault(Context context, AttributeSet attrs, int defStyle, int resId) {
        super(context, attrs, defStyle);
        if (resId != 0) {
            init(resId);
        } else {
            init(R.layout.table_content_list_default);
        }
    }

    public ListTableDefault(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public ListTableDefault(Context context) {
        this(context, null);
    }

    private void init(int resId) {
        inflate(getContext(), resId, this);
        mListView = (ListView) findViewById(R.id.list_table);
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
        mAdapter = new TableAdapter(getContext(), 0);
        // Bound straight away, so items added through setTables or addTables appear without
        // another setAdapter call.
        mListView.setAdapter(mAdapter);
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // E.g. with one header, position 1 is adapter item 0 and position 0, the header,
                // falls out of range.
                int index = position - mListView.getHeaderViewsCount();
                if (index < 0 || index >= mAdapter.getCount()) {
                    // Out-of-range positions return false, leaving the long click unconsumed,
                    // whereas the auto-refresh variant consumes them.
                    return false;
                }
                ProgramEntity table = mAdapter.getItem(index);
                return mTableClickListener != null ? mTableClickListener
                        .onTableLongClick(table) : onTableLongClick(table);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> v, View view, int position, long id) {
                // Clicks resolve the item from the position rather than the row tag, so header and
                // footer positions are ignored.
                int index = position - mListView.getHeaderViewsCount();
                if (index < 0 || index >= mAdapter.getCount()) {
                    return;
                }
                ProgramEntity table = mAdapter.getItem(index);
                if (mTableClickListener != null) {
                    mTableClickListener.onTableClick(table);
                } else {
                    onTableClick(table);
                }
            }
        });
        mListView.setCacheColorHint(0x00ffffff);
    }

    @Override
    public void startLoadingMore(int pageIndex, int pageSize) {
        // Both parameters are ignored; each call hides the list, empty and reload views and shows
        // the loading view.
        if (mLoading.getVisibility() != View.VISIBLE) {
            mLoading.setVisibility(View.VISIBLE);
        }
        if (View.GONE != mListView.getVisibility()) {
            mListView.setVisibility(View.GONE);
        }
        if (View.GONE != mEmpty.getVisibility()) {
            mEmpty.setVisibility(View.GONE);
        }
        if (View.GONE != mReloadContainer.getVisibility()) {
            mReloadContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void stopLoadingMore(int pageIndex, int pageSize) {
        // getTables builds a copy to test for items; an empty adapter shows the empty view in
        // place of the list.
        if (AndroidUtils.isNotEmpty(getTables())) {
            if (mListView.getVisibility() != View.VISIBLE) {
                mListView.setVisibility(VISIBLE);
            }
            if (View.GONE != mEmpty.getVisibility()) {
                mEmpty.setVisibility(View.GONE);
            }

        } else {
            if (View.GONE != mListView.getVisibility()) {
                mListView.setVisibility(View.GONE);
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

    @Override
    public void loadingError(int pageIndex, String errorMsg) {
        // A failure on any page switches the whole component to the reload view; errorMsg is not
        // shown.
        if (mReloadContainer.getVisibility() != View.VISIBLE) {
            mReloadContainer.setVisibility(View.VISIBLE);
        }
        if (View.GONE != mListView.getVisibility()) {
            mListView.setVisibility(View.GONE);
        }
        if (View.GONE != mEmpty.getVisibility()) {
            mEmpty.setVisibility(View.GONE);
        }
        if (View.GONE != mLoading.getVisibility()) {
            mLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnLoadingListener(ILoadingComp.OnLoadingListener listener) {
        this.mLoadingListener = listener;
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
        // Clears and refills the bound adapter instead of replacing it; null tables leave it
        // empty.
        mAdapter.clear();
        if (tables != null) {
            addTables(tables);
        }
    }

    @Override
    public void addTables(List<ProgramEntity> tables) {
        // tables must be non-null; items are appended in list order.
        for (ProgramEntity storeTableEntity : tables) {
            mAdapter.add(storeTableEntity);
        }
    }

    @Override
    public void notifyDataChange() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public List<ProgramEntity> getTables() {
        // Returns a new list of the adapter's items, empty when nothing is loaded.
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
        if (null == mListView) {
            return;
        }
        mListView.setAdapter(adapter);
        mAdapter = (TableAdapter) adapter;
    }

	@Override
	public void OnPlusCollectionClick(ProgramEntity table, View v) {
		
	}

    @Override
    public void addHeaderView(View... view) {
        // No-op before inflation or with no views; headers are added in argument order.
        if (null == mListView) {
            return;
        }

        if (view == null || view.length <= 0) {
            return;
        }

        for (int i = 0; i < view.length; i++) {
            mListView.addHeaderView(view[i]);
        }
    }

	@Override
	public void removeHeaderView(View v) {
		if (null != mListView) {
			mListView.removeHeaderView(v);
		}
	}

	@Override
	public void setNoticeView(String loading, String error,
			String empty, String reload) {
		// Only the empty text is applied, and only when non-empty; the loading, error and reload
		// strings go unused, and the empty view must contain R.id.empty_text.
		if(!TextUtils.isEmpty(empty)){
			((TextView)mEmpty.findViewById(R.id.empty_text)).setText(empty);
		}
		
	}

}

/*
 * A FrameLayout that inflates a fixed list layout and shows exactly one of four child views (list,
 * loading, empty, reload) depending on which loading callback was called last. Rows live in a
 * TableAdapter: setTables clears and refills it, addTables appends, and getTables copies its
 * contents back out. Item taps are shifted past any header views to adapter positions. They are
 * then passed to the registered OnTableClickListener, or to this view's own do-nothing handlers
 * when no listener is set. The reload button asks the loading listener for page 1, so
 * setOnLoadingListener is expected to have been called before it is pressed.
 */
package com.eltevel.videostore.ui.wapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.eltevel.doubao.ui.ILoadingComp;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.ui.IStoreTableComponent;
import com.eltevel.videostore.ui.adapter.TableAdapter;

import java.util.ArrayList;
import java.util.List;

public class ListTableInScrollLayout extends FrameLayout implements IStoreTableComponent  {

    private ListView mListView;
    private View mEmpty;
    private View mLoading;
    private View mReloadContainer;
    private Button mLoad;

    private IStoreTableComponent.OnTableClickListener mTableClickListener;

    /**
     * Holds the rows. getTables and the click handlers read from it, and setAdapter replaces it,
     * so any replacement must be a TableAdapter.
     */
    private TableAdapter mAdapter;

    protected ILoadingComp.OnLoadingListener mLoadingListener;

    /**
     * Always inflates table_content_list_in_scroll; the inflated layout does not depend on the
     * resId argument.
     */
    public ListTableInScrollLayout(Context context, AttributeSet attrs, int defStyle, int resId) {
        super(context, attrs, defStyle);

        init(R.layout.table_content_list_in_scroll);
    }

    public ListTableInScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public ListTableInScrollLayout(Context context) {
        this(context, null);
    }

    private void init(int resId) {
        // Inflating with this as the root attaches the children here, so the findViewById calls
        // below search them; each id must exist in the layout, or the later calls on these fields
        // fail.
        inflate(getContext(), resId, this);

        mListView = (ListView) findViewById(R.id.list_table);

        mEmpty = findViewById(android.R.id.empty);

        mLoading = findViewById(R.id.loading);

        mReloadContainer = findViewById(R.id.reload_container);

        mLoad = (Button) findViewById(R.id.reload);
        mLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload always restarts from page 1, with size 0.
                mLoadingListener.onRequestLoadingMore(1, 0);
            }
        });

        mAdapter = new TableAdapter(getContext(), 0);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Header views take the first list positions. For example, with 2 headers, a tap
                // at i = 2 becomes adapter position 0.
                int position = i - mListView.getHeaderViewsCount();
                // Rejects taps on headers (negative positions) and on any rows past the adapter's
                // last item.
                if (position < 0 || position >= mAdapter.getCount()) {
                    return;
                }
                ProgramEntity table = mAdapter.getItem(position);

                // A registered listener replaces the built-in handler; the two are never both
                // called.
                if (mTableClickListener != null) {
                    mTableClickListener.onTableClick(table);
                } else {
                    onTableClick(table);
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                int position = i - mListView.getHeaderViewsCount();
                if (position < 0 || position >= mAdapter.getCount()) {
                    return false;
                }
                ProgramEntity table = mAdapter.getItem(position);

                // The boolean tells the ListView whether the long press was consumed.
                return mTableClickListener != null ? mTableClickListener.onTableLongClick(table) : onTableLongClick(table);
            }
        });
        mListView.setCacheColorHint(0xffffff);
    }

    /**
     * Each of the three state methods makes one view VISIBLE and the other three GONE. The checks
     * only skip setVisibility calls that would change nothing.
     */
    @Override
    public void startLoadingMore(int page, int size) {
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
    public void stopLoadingMore(int page, int size) {
        // The empty view is hidden here even when the adapter holds no rows.
        if (mListView.getVisibility() != View.VISIBLE) {
            mListView.setVisibility(View.VISIBLE);
        }

        if (View.GONE != mLoading.getVisibility()) {
            mLoading.setVisibility(View.GONE);
        }

        if (View.GONE != mEmpty.getVisibility()) {
            mEmpty.setVisibility(View.GONE);
        }

        if (View.GONE != mReloadContainer.getVisibility()) {
            mReloadContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setNoticeView(String onLoading, String onError, String onEmpty, String onReload) {

    }

    @Override
    public void loadingError(int page, String message) {
        if(mReloadContainer.getVisibility() != View.VISIBLE) {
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
    public void setOnLoadingListener(ILoadingComp.OnLoadingListener loadingListener) {
        mLoadingListener = loadingListener;
    }

    @Override
    public void unsetOnLoadingListener(ILoadingComp.OnLoadingListener l) {
        // Clears the listener whatever argument is passed.
        mLoadingListener = null;
    }

    @Override
    public void setTotalCount(int count) {

    }

    @Override
    public void setTables(List<ProgramEntity> tables) {
        // Clearing first makes this a full replacement; a null list leaves the table empty.
        mAdapter.clear();

        if (tables != null) {
            addTables(tables);
        }
    }

    @Override
    public void addTables(List<ProgramEntity> tables) {
        // Expects a non-null list; setTables checks for null before calling this.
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
        // Returns a new list on each call, so changing it does not change the adapter.
        List<ProgramEntity> tables = new ArrayList<ProgramEntity>();

        int COUNT = mAdapter.getCount();
        for (int i = 0; i < COUNT; i++) {
            tables.add(mAdapter.getItem(i));
        }

        return tables;
    }

    /**
     * Default handlers, used only while no OnTableClickListener is set.
     */
    @Override
    public void onTableClick(ProgramEntity table) {

    }

    @Override
    public boolean onTableLongClick(ProgramEntity table) {
        return false;
    }

    @Override
    public void OnPlusCollectionClick(ProgramEntity table,View onPlusCollection) {
    }

    @Override
    public void setOnTableClickListener(IStoreTableComponent.OnTableClickListener tableClickListener) {
        mTableClickListener = tableClickListener;
    }

    @Override
    public void setAdapter(ArrayAdapter<ProgramEntity> adapter) {
        if (mListView != null) {
            mListView.setAdapter(adapter);
            // Throws ClassCastException for any adapter that is not a TableAdapter.
            mAdapter = (TableAdapter)adapter;
        }
    }

    @Override
    public void addHeaderView(View... view) {
        if (mListView != null && view != null && view.length > 0) {
            for (int i = 0; i < view.length; i++) {
                mListView.addHeaderView(view[i]);
            }
        }
    }

    @Override
    public void removeHeaderView(View view) {
        if (mListView != null) {
            mListView.removeHeaderView(view);
        }
    }
}

/*
 * A search result list that splits results into program entries and single-video entries. Three
 * tabs choose which group the list shows. sourceDatas keeps the real results, and
 * currentCategoryDatas is the list handed to SearchAdapter; the code rebuilds that list in place
 * with clear and add, never by reassigning it. For the "all" tab, header rows are inserted before
 * each group, and their indexes are recorded in separatorList, which the adapter shares. After
 * each rebuild, the tab index goes to both the adapter and the tab selection before
 * notifyDataSetInvalidated. AutoRefreshListView calls onLoading when it wants more rows, and the
 * next page arrives through addTables.
 */
package com.eltevel.videostore.ui.wapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltevel.android.fw.widget.AutoRefreshListView;
import com.eltevel.doubao.ui.ILoadingComp;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.ui.IStoreTableComponent;
import com.eltevel.videostore.ui.adapter.SearchAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class SearchResultListView extends FrameLayout implements IStoreTableComponent,
        AutoRefreshListView.OnLoadingListener {

    private AutoRefreshListView mListView;
    private View mEmpty;
    private View mLoading;
    private View mReloadContainer;
    private Button mLoad;

    /**
     * Tab labels. Their order as children of mVideoTypeParentLayout must match the indexes 0, 1
     * and 2 that the click handlers pass to setCurrentItem.
     */
    private TextView mVideoTypeAll;
    private TextView mVideoTypePrograme;
    private TextView mVideoTypeSingleVideo;
    private ViewGroup mVideoTypeParentLayout;

    private IStoreTableComponent.OnTableClickListener mTableClickListener;

    private SearchAdapter mAdapter;

    protected ILoadingComp.OnLoadingListener mLoadingListener;

    /**
     * The rows currently shown, including header rows in the "all" view and the no-results
     * placeholder. It is built in init and passed to SearchAdapter, so it is only ever mutated.
     */
    private List<ProgramEntity> currentCategoryDatas;

    /**
     * Real results only, without header rows or the placeholder; every tab rebuild reads from
     * here.
     */
    private List<ProgramEntity> sourceDatas;

    /**
     * Sorted indexes into currentCategoryDatas of the inserted header rows, shared with the
     * adapter through setSeparatorList.
     */
    private TreeSet<Integer> separatorList;

    public SearchResultListView(Context context, AttributeSet attrs, int defStyle, int resId) {
        super(context, attrs, defStyle);
        // A resId of 0 falls back to search_result_list.
        if (resId != 0) {
            init(resId);
        } else {
            init(R.layout.search_result_list);
        }
    }

    public SearchResultListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public SearchResultListView(Context context) {
        this(context, null);
    }

    private void init(int resId) {
        inflate(getContext(), resId, this);

        // The lists are created before the adapter because the adapter receives them when it is
        // constructed.
        sourceDatas = new ArrayList<ProgramEntity>();
        currentCategoryDatas = new ArrayList<ProgramEntity>();
        separatorList = new TreeSet<Integer>();

        mListView = (AutoRefreshListView) findViewById(R.id.list_table);
        // Registers this view so that AutoRefreshListView calls onLoading.
        mListView.setOnLoadingListener(this);

        mEmpty = findViewById(android.R.id.empty);

        mLoading = findViewById(R.id.loading);

        mReloadContainer = findViewById(R.id.reload_container);

        mLoad = (Button) findViewById(R.id.reload);
        mLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload restarts from page 1, with size 0.
                mLoadingListener.onRequestLoadingMore(1, 0);
            }
        });

        mAdapter = new SearchAdapter(getContext(), 0, currentCategoryDatas);
        mAdapter.setSeparatorList(separatorList);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Removes the header offset; the check i <= count - 1 is the same bound as i <
                // count.
                i -= mListView.getHeaderViewsCount();
                if (i >= 0 && i <= mAdapter.getCount() - 1) {
                    ProgramEntity table = mAdapter.getItem(i);
                    if (mTableClickListener != null) {
                        mTableClickListener.onTableClick(table);
                    } else {
                        onTableClick(table);
                    }
                }

            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i,
                    long l) {
                i -= mListView.getHeaderViewsCount();
                if (i < 0 || i > mAdapter.getCount() - 1) {
                    return false;
                }
                ProgramEntity table = mAdapter.getItem(i);

                return mTableClickListener != null ? mTableClickListener
                        .onTableLongClick(table) : onTableLongClick(table);
            }
        });
        mListView.setCacheColorHint(0xffffff);

        mVideoTypeAll = (TextView) findViewById(R.id.search_result_type_all);
        mVideoTypePrograme = (TextView) findViewById(R.id.search_result_type_programe);
        mVideoTypeSingleVideo = (TextView) findViewById(R.id.search_result_type_single_video);
        mVideoTypeParentLayout = (ViewGroup) findViewById(R.id.search_result_type_parent_layout);

        mVideoTypeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListView.showLoading(false);
                // Rebuilds the grouped view with header rows from sourceDatas, then tells the
                // adapter and the tabs that category 0 is active.
                initSoruceDatasForAll();
                mAdapter.setCurrentCategory(0);
                setCurrentItem(0);
                mAdapter.notifyDataSetInvalidated();
            }
        });
        mVideoTypePrograme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other two tabs, the programs tab hides the loading footer instead of
                // showing it.
                mListView.hideLoading();
                initSoruceDatasForPrograme();
                int size = currentCategoryDatas.size();
                if (size == 1
                        && currentCategoryDatas.get(0).getProgramName()
                                .equals(getResources().getString(R.string.search_none))) {

                }
                mAdapter.setCurrentCategory(1);
                setCurrentItem(1);
                mAdapter.notifyDataSetInvalidated();
            }
        });
        mVideoTypeSingleVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListView.showLoading(false);
                // Keeps only single-video entries, in their sourceDatas order, without header
                // rows.
                initSoruceDatasForSingleVideo();
                mAdapter.setCurrentCategory(2);
                setCurrentItem(2);
                mAdapter.notifyDataSetInvalidated();
            }
        });
    }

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
    public void setOnLoadingListener(ILoadingComp.OnLoadingListener loadingListener) {
        mLoadingListener = loadingListener;
    }

    @Override
    public void unsetOnLoadingListener(ILoadingComp.OnLoadingListener l) {
        mLoadingListener = null;
    }

    @Override
    public void setTotalCount(int count) {

    }

    @Override
    public void setTables(List<ProgramEntity> tables) {
        // A null list is ignored entirely, so the previous results and tab stay on screen.
        if (tables != null) {
            initSoruceDatas(tables);
            mAdapter.setCurrentCategory(0);
            setCurrentItem(0);
            mListView.showLoading(false);
            mAdapter.notifyDataSetInvalidated();
        }
        
    }

    /**
     * Rebuilds all three shared collections from a new result set. For example, tables [P1, V1,
     * P2] produce currentCategoryDatas [program header, P1, P2, single-video header, V1],
     * separatorList {0, 3} and sourceDatas [P1, P2, V1]. Programs are always placed before single
     * videos, whatever the input order.
     */
    private void initSoruceDatas(List<ProgramEntity> tables) {
        if (sourceDatas != null && sourceDatas.size() > 0) {
            sourceDatas.clear();
        }

        if (separatorList != null && separatorList.size() > 0) {
            separatorList.clear();
        }

        if (currentCategoryDatas != null && currentCategoryDatas.size() > 0) {
            currentCategoryDatas.clear();
        }
        int size = tables.size();

        // A single entry named like the search_none string is treated as the no-results
        // placeholder. Every tab label gets a (0) count, and the placeholder is the only row. It
        // is not copied into sourceDatas, so later tab clicks return early and keep it on screen.
        if (size == 1
                && tables.get(0).getProgramName().equals(getResources().getString(R.string.search_none))) {
            mVideoTypePrograme.setText("节目(0)");
            mVideoTypeAll.setText("全部(0)");
            mVideoTypeSingleVideo.setText("单视频(0)");
            currentCategoryDatas.add(tables.get(0));
            mListView.hideLoading();
        } else {
            ArrayList<ProgramEntity> programeList = new ArrayList<ProgramEntity>();
            ArrayList<ProgramEntity> singleVideo = new ArrayList<ProgramEntity>();

            for (int i = 0; i < size; i++) {
                ProgramEntity entity = tables.get(i);
                if (entity.isSingleVideo()) {
                    singleVideo.add(entity);
                } else {
                    programeList.add(entity);
                }
            }

            if (programeList.size() > 0) {
                // The header row is a bare ProgramEntity with only its name set. Its index is
                // recorded as size - 1 right after it is added, which is its own position.
                ProgramEntity programEntity = new ProgramEntity();
                programEntity.setProgramName("节目");
                currentCategoryDatas.add(programEntity);
                separatorList.add(currentCategoryDatas.size() - 1);
                sourceDatas.addAll(programeList);
                currentCategoryDatas.addAll(programeList);
            }
            if (singleVideo.size() > 0) {
                ProgramEntity programEntity = new ProgramEntity();
                programEntity.setProgramName("单视频");
                currentCategoryDatas.add(programEntity);
                separatorList.add(currentCategoryDatas.size() - 1);
                sourceDatas.addAll(singleVideo);
                currentCategoryDatas.addAll(singleVideo);
            }

            // A "(0)" suffix is added only when that group is empty. An empty tables list gives
            // all three tabs "(0)", because nothing is added to currentCategoryDatas.
            mVideoTypePrograme.setText(
                    programeList.size() == 0 ? "节目(0)" : "节目");
            mVideoTypeAll.setText(
                    currentCategoryDatas.size() == 0 ? "全部(0)" : "全部");
            mVideoTypeSingleVideo.setText(
                    singleVideo.size() == 0 ? "单视频(0)" : "单视频");
        }
    }

    /**
     * Same grouping as initSoruceDatas, but it reads from sourceDatas and leaves sourceDatas and
     * the labels unchanged. separatorList is cleared even when the method returns early on empty
     * sourceDatas, which leaves the shown rows in place.
     */
    private void initSoruceDatasForAll() {
        if (separatorList != null && separatorList.size() > 0) {
            separatorList.clear();
        }
        if (sourceDatas != null) {
            int size = sourceDatas.size();
            if (size == 0) {
                return;
            }
            currentCategoryDatas.clear();

            ArrayList<ProgramEntity> programeList = new ArrayList<ProgramEntity>();
            ArrayList<ProgramEntity> singleVideo = new ArrayList<ProgramEntity>();

            for (int i = 0; i < size; i++) {
                ProgramEntity entity = sourceDatas.get(i);
                if (entity.isSingleVideo()) {
                    singleVideo.add(entity);
                } else {
                    programeList.add(entity);
                }
            }

            if (programeList.size() > 0) {
                ProgramEntity programEntity = new ProgramEntity();
                programEntity.setProgramName("节目");
                currentCategoryDatas.add(programEntity);
                separatorList.add(currentCategoryDatas.size() - 1);
                currentCategoryDatas.addAll(programeList);
            }
            if (singleVideo.size() > 0) {
                ProgramEntity programEntity = new ProgramEntity();
                programEntity.setProgramName("单视频");
                currentCategoryDatas.add(programEntity);
                separatorList.add(currentCategoryDatas.size() - 1);
                currentCategoryDatas.addAll(singleVideo);
            }

        }
    }

    /**
     * Keeps only program entries, without a header row. separatorList keeps its previous contents;
     * only currentCategoryDatas changes.
     */
    private void initSoruceDatasForPrograme() {
        if (sourceDatas != null) {
            int size = sourceDatas.size();
            if (size == 0) {
                return;
            }
            currentCategoryDatas.clear();
            for (int i = 0; i < size; i++) {
                ProgramEntity entity = sourceDatas.get(i);
                if (!entity.isSingleVideo()) {
                    currentCategoryDatas.add(entity);
                }
            }
        }
    }

    /**
     * The mirror of the programs filter, keeping single-video entries. An empty sourceDatas leaves
     * the shown rows untouched.
     */
    private void initSoruceDatasForSingleVideo() {
        if (sourceDatas != null) {
            int size = sourceDatas.size();
            if (size == 0) {
                return;
            }
            currentCategoryDatas.clear();
            for (int i = 0; i < size; i++) {
                ProgramEntity entity = sourceDatas.get(i);
                if (entity.isSingleVideo()) {
                    currentCategoryDatas.add(entity);
                }
            }
        }
    }

    /**
     * Only single-video entries are appended, to the shown rows and to sourceDatas, so a later tab
     * switch keeps them. A null or empty list does nothing.
     */
    @Override
    public void addTables(List<ProgramEntity> tables) {
        if (tables == null || tables.size() == 0) {
            return;
        }
        int size = tables.size();
        for (int i = 0; i < size; i++) {
            ProgramEntity entity = tables.get(i);
            if (entity.isSingleVideo()) {
                // Rows are appended after whatever the current tab shows, and no separator index
                // is added for them.
                currentCategoryDatas.add(entity);
                sourceDatas.add(entity);
            }
        }
        mListView.showLoading(false);
        notifyDataChange();
    }

    @Override
    public void notifyDataChange() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public List<ProgramEntity> getTables() {
        // Copies the adapter's items in order, which in the "all" view includes the header rows;
        // the list it returns is not sourceDatas.
        List<ProgramEntity> tables = new ArrayList<ProgramEntity>();

        int COUNT = mAdapter.getCount();
        for (int i = 0; i < COUNT; i++) {
            tables.add(mAdapter.getItem(i));
        }

        return tables;
    }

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
        // The adapter argument is not used. The call works as a reset: it empties the shown and
        // stored results and the separators, and creates a SearchAdapter only when mAdapter is
        // null.
        if (mListView != null) {
            if (currentCategoryDatas == null) {
                currentCategoryDatas = new ArrayList<ProgramEntity>();
            } else {
                currentCategoryDatas.clear();
                sourceDatas.clear();
                mListView.hideLoading();
                notifyDataChange();
            }
            if (separatorList == null) {
                separatorList = new TreeSet<Integer>();
            } else {
                separatorList.clear();
            }
            if (mAdapter == null) {
                mAdapter = new SearchAdapter(getContext(), 0, currentCategoryDatas);
                mAdapter.setSeparatorList(separatorList);
                mListView.setAdapter(mAdapter);
            }
        }
       
    }

    /**
     * Marks the tab at position as selected and every other tab as unselected; a position outside
     * the child range leaves all tabs unselected.
     */
    public void setCurrentItem(int position){
        if (mVideoTypeParentLayout != null) {
            int tabCount = mVideoTypeParentLayout.getChildCount();
            for(int index=0 ;index < tabCount; index++){
                View tab = mVideoTypeParentLayout.getChildAt(index);
                tab.setSelected(index == position);
            }
        }
    }
    
    @Override
    public void onLoading() {
        if (mLoadingListener != null) {
            boolean hasNext = mLoadingListener.hasMore();
            if (hasNext) {
                mListView.showLoading(false);
                mLoadingListener.onRequestLoadingMore(-1, -1);
            } else {
                mListView.hideLoading();
            }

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

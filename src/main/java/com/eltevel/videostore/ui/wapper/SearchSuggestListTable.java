/*
 * Shows search feedback in one of two modes, chosen in setTables: a ListView of suggestion words,
 * or a grid of hot words inside its own layout, with only one of the two visible at a time. Both
 * adapters hold SearchEntity items and show their suggest word, and taps in either mode go to the
 * listener set through setOnTableClickListener. The loading, paging and notice callbacks are left
 * empty, so the table shows only what the last setTables or addTables call supplied.
 */
package com.eltevel.videostore.ui.wapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevel.doubao.ui.ILoadingComp;
import com.eltevel.doubao.ui.widget.GridViewEx;
import com.eltevel.doubao.util.AndroidUtils;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.entity.SearchEntity;
import com.eltevel.videostore.ui.IStoreTableComponent;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestListTable extends FrameLayout implements
		IStoreTableComponent {

	private OnTableClickListener mTableClickListener;
	private SearchSuggestAdapter mAdapter;
	private SearchHotWordAdapter mHotWordAdapter;
	private ListView mListView;
	private LinearLayout mHotsLayout;
	private GridViewEx mHotGrid;

	/**
	 * A resId of 0 selects the default layout; any other layout must contain list_table,
	 * search_suggest_hot_layout and search_suggest_hot_table, because init casts and uses these
	 * views directly.
	 */
	public SearchSuggestListTable(Context context, AttributeSet attrs,
			int defStyle, int resId) {
		super(context, attrs, defStyle);
		if (resId != 0) {
			init(resId);
		} else {
			init(R.layout.search_suggest_table_content_list);
		}
	}

	public SearchSuggestListTable(Context context, AttributeSet attrs) {
		this(context, attrs, 0, 0);
	}

	public SearchSuggestListTable(Context context) {
		this(context, null);
	}

	private void init(int resId) {
		inflate(getContext(), resId, this);
		mListView = (ListView) findViewById(R.id.list_table);
		mHotsLayout = (LinearLayout) findViewById(R.id.search_suggest_hot_layout);
		mHotGrid = (GridViewEx) findViewById(R.id.search_suggest_hot_table);
		mAdapter = new SearchSuggestAdapter(getContext(), 0);
		mHotWordAdapter = new SearchHotWordAdapter(getContext(), 0);
		mHotGrid.setTextFieldId(R.id.search_hot_text);
		mHotGrid.setAdapter(mHotWordAdapter);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> v, View view, int position,long id) {
				if (mTableClickListener != null) {
					// The item is read through v.getAdapter() rather than mAdapter: once headers
					// are added, the ListView wraps mAdapter, and position then counts header
					// rows, which the wrapper maps back.
					SearchEntity entity = (SearchEntity) v.getAdapter().getItem(position);
					mTableClickListener.onTableClick(entity);
				}
			}});
		
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// With no listener set, the press goes to onTableLongClick below, which returns
				// false, so the event is not consumed.
				ProgramEntity item = (ProgramEntity) parent.getAdapter().getItem(position);
				if(mTableClickListener != null){
					return mTableClickListener.onTableLongClick(item);
				} else {
					return onTableLongClick(item);
				}
			}
		});
		// Alpha is zero, so the cache colour hint is transparent and the list background stays
		// visible while scrolling.
		mListView.setCacheColorHint(0x00FFFFFF);
	}

	@Override
	public void startLoadingMore(int beforePageIndex, int pageSize) {
	}

	@Override
	public void stopLoadingMore(int lastPageIndex, int pageSize) {
	}

	@Override
	public void loadingError(int lastPageIndex, String message) {
	}

	@Override
	public void setOnLoadingListener(ILoadingComp.OnLoadingListener listener) {

	}

	@Override
	public void unsetOnLoadingListener(ILoadingComp.OnLoadingListener listener) {
	}

	@Override
	public void setTotalCount(int totalCount) {
	}

	/**
	 * 设置搜索结果
	 * 
	 * @param tables
	 */
	@Override
	public void setTables(List<ProgramEntity> tables) {
		// A null or empty list returns early and leaves the previous mode and contents on screen.
		if (tables == null || tables.size() == 0)
			return;
		// Only the first entry decides the mode, and every entry is cast to SearchEntity. Example:
		// if tables.get(0).isHotWord() is true, all entries go to the hot-word grid, even later
		// ones that are not hot words.
		SearchEntity entity = (SearchEntity) tables.get(0);
		if (entity.isHotWord()) {
			mListView.setVisibility(View.GONE);
			mHotsLayout.setVisibility(View.VISIBLE);
			// Notification is off while the grid is refilled, so clear and each add do not each
			// refresh it; one notify afterwards shows the full set.
			mHotWordAdapter.setNotifyOnChange(false);
			mHotWordAdapter.clear();
			for (ProgramEntity storeTableEntity : tables) {
				mHotWordAdapter.add((SearchEntity) storeTableEntity);
			}
			mHotWordAdapter.setNotifyOnChange(true);
			mHotWordAdapter.notifyDataSetChanged();
		} else {
			mListView.setVisibility(View.VISIBLE);
			mHotsLayout.setVisibility(View.GONE);
			// Clearing first makes setTables replace the list; addTables on its own appends.
			mAdapter.clear();
			addTables(tables);
		}
		// This refreshes only the suggestion adapter; the hot-word adapter was already notified
		// above.
		notifyDataChange();
	}

	@Override
	public void addTables(List<ProgramEntity> tables) {
		for (ProgramEntity storeTableEntity : tables) {
			mAdapter.add((SearchEntity) storeTableEntity);
		}
	}

	@Override
	public void notifyDataChange() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public List<ProgramEntity> getTables() {
		List<ProgramEntity> tables = new ArrayList<ProgramEntity>();
		int COUNT = mAdapter.getCount();
		for (int i = 0; i < COUNT; i++) {
			tables.add(mAdapter.getItem(i));
		}
		return tables;
	}

	@Override
	public void onTableClick(ProgramEntity table) {
		// nothing to do
	}

	@Override
	public void OnPlusCollectionClick(ProgramEntity table, View v) {
		// nothing to do
	}
	
	@Override
	public boolean onTableLongClick(ProgramEntity table) {
		return false;
	}

	@Override
	public void setOnTableClickListener(OnTableClickListener listener) {
		mTableClickListener = listener;
	}

	@Override
	public void setAdapter(ArrayAdapter<ProgramEntity> adapter) {
		// nothing to do
	}

	@Override
	public void setNoticeView(String onLoadingString, String onErrorString,
			String onEmptyString, String onReloadString) {
		// nothing to do
	}

	@Override
	public void addHeaderView(View... headers) {
		// Null or empty arguments are ignored; headers are added in the order given.
		if (mListView!=null && headers != null && headers.length > 0) {
			for (int i = 0; i < headers.length; i++) {
				mListView.addHeaderView(headers[i]);
			}
		}
	}
    
	@Override
	public void removeHeaderView(View v) {
	    if (mListView != null){
	        mListView.removeHeaderView(v);
	    }
	}
	
	/**
	 * Reuses convertView when the list passes one, otherwise inflates
	 * search_suggest_list_table_view, and fills only the suggest-word text.
	 */
	class SearchSuggestAdapter extends ArrayAdapter<SearchEntity> {
		private Context mContext = null;

		public SearchSuggestAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			if (convertView == null) {
				LayoutInflater vi = LayoutInflater.from(mContext);
				v = vi.inflate(R.layout.search_suggest_list_table_view, null);
			} else {
				v = convertView;
			}
			TextView tx = (TextView) v.findViewById(R.id.search_suggest_text);
			SearchEntity entity = (SearchEntity) getItem(position);
			tx.setText(entity.getSuggestWord());
			return v;
		}
	}

	class SearchHotWordAdapter extends ArrayAdapter<SearchEntity> {
		private Context mContext = null;
		private final int[] bgColor = { R.color.search_hot_blue,
				R.color.search_hot_green, R.color.search_hot_pink,
				R.color.search_hot_yellow };
		private final int pressedColor = R.color.search_hot_pressed;

		public SearchHotWordAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			mContext = context;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v;
			if (convertView == null) {
				LayoutInflater vi = LayoutInflater.from(mContext);
				v = vi.inflate(R.layout.search_hot_list_item, null);
			} else {
				v = convertView;
			}
			TextView tx = (TextView) v.findViewById(R.id.search_hot_text);
			String suggestWord = ((SearchEntity) getItem(position)).getSuggestWord();
			tx.setText(suggestWord);
			// The listener is replaced on every bind and captures this bind's position, so a
			// recycled cell reports the item it now shows.
			tx.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mTableClickListener != null) {
						SearchEntity entity = (SearchEntity) SearchHotWordAdapter.this.getItem(position);
						mTableClickListener.onTableClick(entity);
					}
				}
			});
			// Each getView call builds a new selector that pairs pressedColor with the bgColor
			// entry at the index AndroidUtils.randomValue(4) returns; that index must stay within
			// 0 to 3.
			tx.setBackgroundDrawable(AndroidUtils.newSelector(mContext, pressedColor, bgColor[AndroidUtils.randomValue(4)]));
			return v;
		}
	}
}

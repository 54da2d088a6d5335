/*
 * Frame view that lists store categories and switches among a loading spinner, a reload panel and
 * the list. A loader calls startLoadingMore, stopLoadingMore and loadingError to pick the visible
 * state, and adds categories with addStores into the inner CategoryAdapter that every method
 * shares. A tapped row's category goes to the registered store listener when there is one,
 * otherwise to this view's empty onStoreClick. The reload button calls the loading listener with
 * no null check, so setOnLoadingListener has to come first.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevel.doubao.ui.ILoadingComp;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.StoreCategoryEntity;
import com.eltevel.videostore.ui.IStoreCategoryComponent;

import java.util.List;

public class ListCategory extends FrameLayout implements
		IStoreCategoryComponent {

	private ListView mListView;
	private CategoryAdapter mAdapter;
	private View mEmpty;
	private View mLoading;
	private View mReloadContainer;
	private Button mLoad;
	private ILoadingComp.OnLoadingListener mLoadingListener;
	private OnStoreClickListener mListener;

	public ListCategory(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public ListCategory(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ListCategory(Context context) {
		this(context, null);
	}

	/**
	 * Every constructor chains down to this, so the child views and the adapter exist before any
	 * other method runs.
	 */
	private void init() {
		inflate(getContext(), R.layout.category_content, this);
		mListView = (ListView) findViewById(R.id.list_category);
		mEmpty = findViewById(android.R.id.empty);
		mLoading = findViewById(R.id.loading);
		mReloadContainer = findViewById(R.id.reload_container);
		mLoad = (Button) findViewById(R.id.reload);
		mLoad.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Requests page 0 with size 0, the same request performReLoad makes.
				mLoadingListener.onRequestLoadingMore(0, 0);
			}
		});
		// Resource id 0 is never used for inflation because getView inflates list_category_view
		// itself.
		mAdapter = new CategoryAdapter(getContext(), 0);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> v, View view,
					int position, long id) {
				StoreCategoryEntity item = mAdapter.getItem(position);
				
				// A registered listener takes the tap; otherwise onStoreClick, empty here, can be
				// overridden by a subclass.
				if (mListener != null) {
					mListener.onStoreClick(item);
				} else {
					onStoreClick(item);
				}
			}
		});
		// transparent white
		mListView.setCacheColorHint(0x00FFFFFF);
	}

	/**
	 * Null-guarded reload that subclasses can call; it makes the same page 0, size 0 request as
	 * the button.
	 */
	protected void performReLoad() {
		if (mLoadingListener != null) {
			mLoadingListener.onRequestLoadingMore(0, 0);
		}
	}

	/**
	 * Only the spinner stays visible; the page arguments are not used.
	 */
	@Override
	public void startLoadingMore(int pageIndex, int pageSize) {
		if(mLoading.getVisibility() != View.VISIBLE){
			mLoading.setVisibility(View.VISIBLE);
		}
		if(View.GONE != mListView.getVisibility()){
			mListView.setVisibility(View.GONE);
		}
		if(View.GONE != mEmpty.getVisibility()){
			mEmpty.setVisibility(View.GONE);
		}
		if(View.GONE != mReloadContainer.getVisibility()){
			mReloadContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the list and hides the rest; the empty view stays hidden in every state these methods
	 * set.
	 */
	@Override
	public void stopLoadingMore(int pageIndex, int pageSize) {
		if(mListView.getVisibility() != View.VISIBLE){
			mListView.setVisibility(View.VISIBLE);
		}
		if(View.GONE != mLoading.getVisibility()){
			mLoading.setVisibility(View.GONE);
		}
		if(View.GONE != mEmpty.getVisibility()){
			mEmpty.setVisibility(View.GONE);
		}
		if(View.GONE != mReloadContainer.getVisibility()){
			mReloadContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows only the reload panel; desc is not displayed.
	 */
	@Override
	public void loadingError(int pageIndex, String desc) {
		if(mReloadContainer.getVisibility() != View.VISIBLE){
			mReloadContainer.setVisibility(View.VISIBLE);
		}
		if(View.GONE != mListView.getVisibility()){
			mListView.setVisibility(View.GONE);
		}
		if(View.GONE != mEmpty.getVisibility()){
			mEmpty.setVisibility(View.GONE);
		}
		if(View.GONE != mLoading.getVisibility()){
			mLoading.setVisibility(View.GONE);
		}
	}

	@Override
	public void setOnLoadingListener(ILoadingComp.OnLoadingListener listener) {
		mLoadingListener = listener;
	}

	@Override
	public void unsetOnLoadingListener(ILoadingComp.OnLoadingListener listener) {
		// Drops the held listener whatever argument is passed.
		mLoadingListener = null;
	}

	@Override
	public void setStores(List<StoreCategoryEntity> stores) {
	}

	@Override
	public void addStores(List<StoreCategoryEntity> stores) {
		// Appends to the rows already there and never clears them.
		for (StoreCategoryEntity storeCategoryEntity : stores) {
			mAdapter.add(storeCategoryEntity);
		}
	}

	@Override
	public void notifyDataChange() {
		// Redraws only; unlike the grid view, no entity state is reloaded first.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public List<StoreCategoryEntity> getStores() {
		return null;
	}

	@Override
	public void onStoreClick(StoreCategoryEntity store) {
	}

	@Override
	public void setOnStoreClickListener(OnStoreClickListener listener) {
		this.mListener = listener;
	}

	public class CategoryAdapter extends ArrayAdapter<StoreCategoryEntity> {

		public CategoryAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, and its icon and name are set again on each bind.
			View v = convertView;
			
			if(convertView == null) {
				v = ListCategory.inflate(getContext(), R.layout.list_category_view, null);
			}
			
			ImageView iv = (ImageView) v.findViewById(R.id.category_icon);
			// The icon comes from a drawable resource id that the entity derives from its category
			// id.
			iv.setImageResource(getItem(position).getIconIdByCategoryId());
			TextView tv = (TextView) v.findViewById(R.id.category_name);
			tv.setText(getItem(position).getmName());
			return v;
		}

	}
}

/*
 * Frame view that shows programs in a grid and switches among a loading spinner, a reload panel
 * and the grid with its shadow. A loader drives it through startLoadingMore, stopLoadingMore and
 * loadingError, and feeds rows through setTables and addTables into the inner TableAdapter that
 * all methods share. Cover bitmaps arrive later through updateImage, keyed by digest, and
 * notifyDataChange refreshes each row's collected flag from the tbl_collection provider before
 * redrawing. Row taps and plus-icon taps go to the registered listener when there is one,
 * otherwise to this view's own no-op handlers. The reload button calls the loading listener
 * directly, so setOnLoadingListener must come before it can be tapped.
 */
package com.eltevel.videostore.ui.wapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltevel.android.fw.model.cache.ImageResEntity;
import com.eltevel.doubao.ui.ILoadingComp;
import com.eltevel.videostore.R;
import com.eltevel.videostore.db.ProviderImplEx;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.ui.IStoreTableComponent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridTable extends FrameLayout implements IStoreTableComponent {

	private String TAG = getClass().getSimpleName();
	private ImageView mShadow;
	private GridView mGridView;
	private TableAdapter mAdapter;
	private View mEmpty;
	private View mLoading;
	private View mReloadContainer;
	private Button mLoad;
	private ILoadingComp.OnLoadingListener mLoadingListener;
	private OnTableClickListener mTableClickListener;

	public GridTable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public GridTable(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GridTable(Context context) {
		this(context, null);
	}

	/**
	 * All three constructors end here, so every view field and the adapter exist before any other
	 * method can run.
	 */
	private void init() {
		inflate(getContext(), R.layout.table_content, this);
		mShadow = (ImageView) findViewById(R.id.shadow);
		mGridView = (GridView) findViewById(R.id.grid_table);
		mEmpty = findViewById(android.R.id.empty);
		mLoading = findViewById(R.id.loading);
		mReloadContainer = findViewById(R.id.reload_container);
		mLoad = (Button) findViewById(R.id.reload);
		mLoad.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reload asks for page 0 with size 0 and does not check for null, so a loading
				// listener must already be set.
				mLoadingListener.onRequestLoadingMore(0, 0);
			}
		});
		// Resource id 0 is never inflated by the base class, because getView inflates
		// grid_table_view itself.
		mAdapter = new TableAdapter(getContext(), 0);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> v, View view,
					int position, long id) {
				ProgramEntity item = mAdapter.getItem(position);
				
				// A registered listener takes the tap; otherwise it goes to onTableClick, which is
				// empty here but can be overridden.
				if (mTableClickListener != null) {
					mTableClickListener.onTableClick(item);
				} else {
					onTableClick(item);
				}
			}
		});
	}

	/**
	 * Leaves only the spinner showing; the page arguments are ignored, and each visibility check
	 * just skips a set that would change nothing.
	 */
	@Override
	public void startLoadingMore(int pageIndex, int pageSize) {
		if(mLoading.getVisibility() != View.VISIBLE){
			mLoading.setVisibility(View.VISIBLE);
		}
		if(View.GONE != mGridView.getVisibility()){
			mGridView.setVisibility(View.GONE);
		}
		if(View.GONE != mShadow.getVisibility()){
			mShadow.setVisibility(View.GONE);
		}
		if(View.GONE != mEmpty.getVisibility()){
			mEmpty.setVisibility(View.GONE);
		}
		if(View.GONE != mReloadContainer.getVisibility()){
			mReloadContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Grid and shadow come back and everything else is hidden; none of these three state methods
	 * ever shows the empty view.
	 */
	@Override
	public void stopLoadingMore(int pageIndex, int pageSize) {
		if(mGridView.getVisibility() != View.VISIBLE){
			mGridView.setVisibility(View.VISIBLE);
		}
		if(mShadow.getVisibility() != View.VISIBLE){
			mShadow.setVisibility(View.VISIBLE);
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
		if(View.GONE != mGridView.getVisibility()){
			mGridView.setVisibility(View.GONE);
		}
		if(View.GONE != mShadow.getVisibility()){
			mShadow.setVisibility(View.GONE);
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

	/**
	 * Clears the held listener whatever argument is passed.
	 */
	@Override
	public void unsetOnLoadingListener(ILoadingComp.OnLoadingListener listener) {
		mLoadingListener = null;
	}

	@Override
	public void setTables(List<ProgramEntity> tables) {
		// Clearing first makes this a replace; addTables alone appends after the existing rows.
		mAdapter.clear();
		addTables(tables);
	}

	@Override
	public void addTables(List<ProgramEntity> tables) {
		for (ProgramEntity storeTableEntity : tables) {
			mAdapter.add(storeTableEntity);
		}
	}

	@Override
	public void notifyDataChange() {
		// Does one provider lookup per row and then a single redraw; with 3 rows, isProgramExist
		// runs 3 times before notifyDataSetChanged.
		int count = mAdapter.getCount();
		
		for(int i=0; i<count; i++) {
			ProgramEntity item = mAdapter.getItem(i);
			item.setCollected(ProviderImplEx.getInstance("tbl_collection").isProgramExist(item, false));
		}
		
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public List<ProgramEntity> getTables() {
		return null;
	}

	@Override
	public void onTableClick(ProgramEntity table) {
	}

	@Override
	public void setOnTableClickListener(OnTableClickListener listener) {
		this.mTableClickListener = listener;
	}

	/**
	 * Stored for the adapter's plus-icon click, which passes the program and the icon as anchor.
	 */
	public void setOnPlusCollectionClickListener(
			OnPlusCollectionClickListener listener) {
		this.mCollectionClickListener = listener;
	}

	@Override
	public void OnPlusCollectionClick(ProgramEntity table, View v) {
	}

	private OnPlusCollectionClickListener mCollectionClickListener;
	
	public interface OnPlusCollectionClickListener {
		public void OnPlusCollectionClick(ProgramEntity program, View anchor);
	}
	
	/**
	 * Hands the bitmap to the current adapter, including one set through setAdapter.
	 */
	public void updateImage(ImageResEntity entity) {
		mAdapter.updateImage(entity);
	}

	@Override
	public void setTotalCount(int count) {
	}

	@Override
	public boolean onTableLongClick(ProgramEntity table) {
		return false;
	}

	@Override
	public void addHeaderView(View... views) {
	}

	@Override
	public void removeHeaderView(View view) {
	}

	@Override
	public void setNoticeView(String loading, String error, String empty, String reload) {
	}

	/**
	 * Inner, not static, so row clicks can reach mCollectionClickListener and GridTable.this.
	 */
	public class TableAdapter extends ArrayAdapter<ProgramEntity> {
	
		private Context mContext = null;
		/**
		 * Maps URL digest to bitmap; nothing shown removes entries.
		 */
		private Map<String, Bitmap> mImageMap;
		
		public TableAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			
			mContext = context;
			mImageMap = new HashMap<String, Bitmap>();
		}
		
		public void updateImage(ImageResEntity entity) {
			String digest = entity.getUrlDigest();
			// Only the first bitmap for a digest is stored; a later one with the same digest is
			// dropped and causes no redraw.
			if (!mImageMap.containsKey(digest)) {
				mImageMap.put(digest, entity.getBitmap());
				TableAdapter.this.notifyDataSetChanged();
			}
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = convertView;
			
			// Recycled rows are reused, so the branches below set the cover, icon and click
			// handler on every bind to overwrite the previous row's state.
			if(convertView == null) {
				v = GridTable.inflate(mContext, R.layout.grid_table_view, null);
			}
			
			ProgramEntity entity = getItem(position);
			String digest = entity.getDigest();
			
			TextView tv = (TextView) v.findViewById(R.id.table_name);
			final ImageView iv = (ImageView) v.findViewById(R.id.program_collection);
			ImageView cover = (ImageView) v.findViewById(R.id.album_cover);
			final ProgressBar bar = (ProgressBar) v.findViewById(R.id.progress_bar_grid_view);
			
			// Lookup uses the entity's getDigest, which has to match the ImageResEntity's
			// getUrlDigest; rows whose image has not arrived yet show black.
			if (mImageMap.containsKey(digest)) {
				Bitmap bitmap = mImageMap.get(digest);
				cover.setImageBitmap(bitmap);
			} else {
				cover.setImageResource(R.color.black);
			}
			
			View view = v.findViewById(R.id.program_collection_click);
			// The add icon and its click handler are set only when the program is not collected;
			// collected programs show a tick and take no click.
			boolean collected = entity.isCollected();
			if (!collected) {
				iv.setImageResource(R.drawable.icon_add);
				
				// The handler captures this bind's position; rebinding a recycled row replaces it.
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(final View v) {
						// The icon is hidden and the progress bar shown before the listener runs,
						// and the delayed task restores them.
						iv.setVisibility(View.INVISIBLE);
						bar.setVisibility(View.VISIBLE);
						if (mCollectionClickListener != null) {
							mCollectionClickListener.OnPlusCollectionClick(getItem(position), iv);
						} else {
							GridTable.this.OnPlusCollectionClick(getItem(position), iv);
						}
						
						// Shown for half a second, so the bar is drawn before the icon returns.
						iv.postDelayed(new Runnable() {

							@Override
							public void run() {
								bar.setVisibility(View.INVISIBLE);
								iv.setVisibility(View.VISIBLE);
							}
						}, 500);
					}
				});
			} else {
				iv.setImageResource(R.drawable.icon_tick);
				// Clearing the handler stops a recycled row from keeping the click handler of an
				// uncollected program.
				view.setOnClickListener(null);
			}
			
			tv.setText(entity.getProgramName());
			
			return v;
		}

		@Override
		public int getCount() {
			return super.getCount();
		}
	}

	/**
	 * The adapter must be this class's TableAdapter, or the cast throws after the grid has already
	 * taken the adapter.
	 */
	@Override
	public void setAdapter(ArrayAdapter<ProgramEntity> adapter) {
		if (mGridView != null) {
			mGridView.setAdapter(adapter);
			mAdapter = (TableAdapter) adapter;
		}
	}

}

/*
 * Splits a list of episode entries into pages of twenty, shows one tab per page in a horizontally
 * scrolling row, and shows the chosen page's entries in a grid. setAddress builds the pages with
 * pagingUrls and picks the page that holds the last watched order. useUrlFindOrder finds that
 * order from the URL stored by setLastWatchVideo. setAddress then highlights that page's tab,
 * fills the shared adapter and scrolls the row to the tab after a short delay. Tab clicks reload
 * the same adapter with another page, and grid clicks go to the listener together with the current
 * source site.
 */
package com.eltevel.doubao.ui.wrapper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.eltevel.android.fw.compatibility.v4.ArrayAdapterCompat;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.activity.SoKuActivity;
import com.eltevel.videostore.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

@SuppressLint("NewApi")
public class PagerView extends LinearLayout {
	private final static String TAG = PagerView.class.getSimpleName();

	/**
	 * Number of entries per page; pagingUrls cuts the list at every multiple of it, so 45 entries
	 * give pages of 20, 20 and 5.
	 */
	private static final int PAGERNUM = 20;

	/**
	 * Text color of unselected tabs; a tab click writes it over every tab before highlighting the
	 * clicked one with FOCUS_ON_COLOR.
	 */
	public final static int FOCUS_OFF_COLOR = 0xFF171717;
	public final static int FOCUS_ON_COLOR = 0xFFF97031;

	private View mInflater;

	private GridView mGridView;
	private OnGridItemOnClickListener mListener;
	private PlayAddressAdapter mAdapter;
	private String mSourceSite;

	// 行view
	private TableRow mRow;
	private View mScrollMarkView;
	private SoKuHScrollView mScrollView;
	/**
	 * Copy of the page chosen on the first build, so the adapter holds its own list rather than
	 * the TreeMap's page list.
	 */
	private ArrayList<IPagerAble> mTempList;
	/**
	 * Read from SoKuActivity when the view is constructed; compared with the comic string to
	 * reverse the tab order and to fall back to the highest order instead of the lowest.
	 */
	private String mAlbumType = SoKuActivity.albumType;

	/**
	 * Both fields hold the last watched values after setLastWatchVideo has turned null into an
	 * empty string; setAddress matches url against the entries.
	 */
	private String sourceSite;
	private String url;
	private static boolean first = true;

	public PagerView(Context context) {
		super(context);

	}

	public PagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public PagerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	private void init() {
		// Inflates the layout into this view, so the grid, tab row, scroll view and arrow images
		// are all found under it.
		mInflater = inflate(getContext(), R.layout.pagerview, this);
		mGridView = (GridView) mInflater.findViewById(R.id.detail_grid);
		// 去除焦点状态
		mGridView.setSelector(new ColorDrawable(0));
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Called without a null check, so setOnGridItemOnClickListener must run before the
				// user can tap a cell.
				mListener.onGridItemOnClick(parent, view, position, id, mSourceSite);
			}
		});
		// 放table_row_view的row
		mRow = (TableRow) mInflater.findViewById(R.id.row);
		mScrollView = (SoKuHScrollView) mInflater.findViewById(R.id.scroll_view_horizonal);
		ImageView rightView = (ImageView) mInflater.findViewById(R.id.right_view);
		ImageView leftView = (ImageView) mInflater.findViewById(R.id.left_view);
		mScrollView.setRightView(rightView);
		mScrollView.setLeftView(leftView);
		// The resource ids of zero go unused because getView inflates its own cell layout; the
		// growable list lets clear and addAll change the contents.
		mAdapter = new PlayAddressAdapter(getContext(), 0, 0, new ArrayList<IPagerAble>());
	}

	public void setAddress(String sourceSite, final ArrayList<? extends IPagerAble> sortUrls) {
		mSourceSite = sourceSite;
		if (sortUrls.size() != 0) {
			// Order of the last watched entry, or the lowest or highest order as a fallback; it is
			// parsed as an integer later, so orders must be numeric strings.
			String key = useUrlFindOrder(url, sortUrls);
			final TreeMap<Integer, ArrayList<IPagerAble>> treeMap = pagingUrls(sortUrls);
			Set<Map.Entry<Integer, ArrayList<IPagerAble>>> entrySet = treeMap.entrySet();
			Iterator<Map.Entry<Integer, ArrayList<IPagerAble>>> it = entrySet.iterator();
			while (it.hasNext()) {
				Map.Entry<Integer, ArrayList<IPagerAble>> entry = it.next();
				Integer orderKey = entry.getKey();
				// 如果maps中的某个PlayUrlEntity的数量为0 移除就行了
				if (treeMap.get(orderKey).size() == 0) {
					treeMap.remove(orderKey);
				} else {

					boolean inKeyScope = isInKeyScope(treeMap.get(orderKey), key);
					// Each tab is inflated without a parent and holds the label as child 0 and the
					// triangle marker as child 1; the click handler relies on that layout.
					final View v = inflate(getContext(), R.layout.table_row_text, null);
					View triangle = v.findViewById(R.id.row_triangle);
					triangle.setVisibility(View.INVISIBLE);
					TextView textView = (TextView) v.findViewById(R.id.row_text);
					v.setOnClickListener(new OnClickListener() {
						@SuppressLint("NewApi")
						@Override
						public void onClick(View v) {
							TudouLog.d("tablerow", "click me!!!!!!");
							LinearLayout v2 = (LinearLayout) v;
							TextView tv = (TextView) v2.getChildAt(0);
							View iv = v2.getChildAt(1);
							// The label reads "first-last 集", so the part before the dash is the
							// page's first order, which is exactly its TreeMap key; for example
							// "21-40 集" gives key 21.
							String[] texts = tv.getText().toString().split("-");
							Integer orderKey = Integer.parseInt(texts[0]);
							ArrayList<IPagerAble> arrayList = treeMap.get(orderKey);
							// Clearing before adding replaces the shown page instead of appending
							// to it.
							mAdapter.clear();
							mAdapter.setvideoUrls(arrayList);
							mAdapter.notifyDataSetChanged();

							// Every tab is reset to unselected first, so only the clicked tab ends
							// up with the focus color and a visible triangle.
							int childCount = mRow.getChildCount();
							for (int i = 0; i < childCount; i++) {
								((TextView) ((LinearLayout) mRow.getChildAt(i)).getChildAt(0)).setTextColor(FOCUS_OFF_COLOR);
								((LinearLayout) mRow.getChildAt(i)).getChildAt(1).setVisibility(View.INVISIBLE);
							}
							tv.setTextColor(FOCUS_ON_COLOR);
							iv.setVisibility(View.VISIBLE);
						}
					});
					// 添加view
					if (mAlbumType.equals(getResources().getString(R.string.comic))) {
						// For comics each new tab goes to the front, so with ascending keys the
						// row shows the highest page first.
						mRow.addView(v, 0);

					} else {
						mRow.addView(v);
					}
					// 截取orderlist中起始和终止
					int end = treeMap.get(orderKey).size();
					// The label uses the orders of the page's first and last entries; a page with
					// orders 41 to 45 reads "41-45 集".
					textView.setText(treeMap.get(orderKey).get(0).getOrder() + "-" + treeMap.get(orderKey).get(end - 1).getOrder() + " 集");
					// 第一次进来时选中last watch video对应的row
					if (inKeyScope) {
						triangle.setVisibility(View.VISIBLE);
						textView.setTextColor(FOCUS_ON_COLOR);
						// 默认选中key所在区间
						ArrayList<IPagerAble> arrayList = treeMap.get(orderKey);
						mTempList = new ArrayList<IPagerAble>();
						mTempList.clear();
						mTempList.addAll(arrayList);
						mAdapter.setvideoUrls(mTempList);
						mGridView.setAdapter(mAdapter);
						// 记忆当前key所在的row以便第一次进来时滚动到上次
						mScrollMarkView = v;
					}
				}
			}
			// 滚动到上次观看所在的row
			mScrollView.postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollToWatchedVideo();
				}
			}, 100);
		}
	}

	private void scrollToWatchedVideo() {
		int left = mScrollMarkView.getLeft();
		int width = mScrollMarkView.getWidth();
		int top = mScrollMarkView.getTop();
		TudouLog.d(TAG, left - width + "," + top);
		// Scrolls so the marked tab sits one tab width in from the left edge; a tab at left 300
		// with width 100 gives a scroll x of 200, leaving the previous tab in view.
		mScrollView.scrollTo(left - width, top);
	}

	/*
	 * 判断当前集数在哪个key区间
	 */
	private boolean isInKeyScope(ArrayList<IPagerAble> page, String orderKey) {
		// The key and every order must parse as integers, or parseInt throws
		// NumberFormatException.
		int oKey = Integer.parseInt(orderKey);
		// True when one of the page's URLs has that order, so gaps or dates in the orders still
		// find their page.
		for (IPagerAble url : page) {
			if (Integer.parseInt(url.getOrder()) == oKey) {
				return true;
			}
		}
		return false;
	}

	/*
	 * 将URLs每PAGERNUM个分为一组，以每组第一个URL的Order值作key，放在TreeMap中
	 */
	private TreeMap<Integer, ArrayList<IPagerAble>> pagingUrls(final ArrayList<? extends IPagerAble> videoUrls) {
		// url总数
		int sum = videoUrls.size();
		// 将orderList全部集均分，将分完的项存在Map中
		List<? extends IPagerAble> playUrlEntities = null;

		/*
		 * 比较list中第一项与最后一项通集数的先后确定是否需要反转list
		 */
		if (Integer.parseInt(videoUrls.get(0).getOrder()) >= Integer.parseInt(videoUrls.get(videoUrls.size() - 1).getOrder())) {
			// Descending input is reversed in place, which also reorders the caller's list; orders
			// 12 down to 1 become 1 to 12. A single entry compares equal and stays as it is.
			Collections.reverse(videoUrls);
		}
		// One more than the number of full pages; 45 entries give 3 rounds, and 40 entries also
		// give 3, with the third round breaking because start has reached the size.
		int pagerNum = sum / PAGERNUM + 1;
		// 存储按PAGERNUM均分的videoUrls,由于TreeMap有排序功能，在这需使用
		TreeMap<Integer, ArrayList<IPagerAble>> videoUrlsMaps = new TreeMap<Integer, ArrayList<IPagerAble>>();
		ArrayList<IPagerAble> collectList;
		Integer keyInteger = 0;
		// 由于可能是分一页或多页，所以循环检查时采用如下判断
		for (int i = 0; i < pagerNum; i++) {
			int start = PAGERNUM * i;
			int end = PAGERNUM * (i + 1);
			// The last partial page takes entries from start up to the one before last and then
			// appends the last entry; with 45 entries and start 40 this gives indexes 40 to 44.
			if (end > videoUrls.size() && start < videoUrls.size()) {
				end = videoUrls.size() - 1;
				playUrlEntities = videoUrls.subList(start, end);
				collectList = new ArrayList<IPagerAble>();
				collectList.addAll(playUrlEntities);
				collectList.add(videoUrls.get(videoUrls.size() - 1));
				keyInteger = start + 1;
			} else if (start < videoUrls.size()) {
				// A full page, for example start 20 and end 40, covers indexes 20 to 39.
				playUrlEntities = videoUrls.subList(start, end);
				collectList = new ArrayList<IPagerAble>();
				collectList.addAll(playUrlEntities);
				keyInteger = start + 1;
			} else {
				break;
			}
			/*
			 * 防止添加空ArrayList
			 */
			if (collectList.size() != 0)
				videoUrlsMaps.put(Integer.parseInt(collectList.get(0).getOrder()), collectList);
		}

		return videoUrlsMaps;
	}

	/**
	 * Empties only the grid's entries; the tabs in the row stay.
	 */
	public void clear() {
		mAdapter.clear();
	}

	public void notifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 用于更新上次观看的视频源和url
	 * 
	 * @param sourceSite
	 * @param url
	 */
	public void setLastWatchVideo(String sourceSite, String url) {
		// Null becomes an empty string so the equals calls in getView have a non-null value.
		this.sourceSite = sourceSite == null ? "" : sourceSite;
		this.url = url == null ? "" : url;
		// The adapter compares these values with each entry while drawing; callers then call
		// notifyDataSetChanged to redraw.
		mAdapter.setLastWatchVideo(this.sourceSite, this.url);
	}

	public void setOnGridItemOnClickListener(OnGridItemOnClickListener listener) {
		this.mListener = listener;
	}

	public interface OnGridItemOnClickListener {
		void onGridItemOnClick(AdapterView<?> parent, View view, int position, long id, String sourceSite);
	}

	/**
	 * 视频源改变时更改数据
	 * 
	 * @param sourceSite
	 * @param playUrlsData
	 */
	public void onSourceSiteChanged(String sourceSite, ArrayList<? extends IPagerAble> playUrlsData) {
		// Old tabs and entries are removed first because setAddress only appends tabs and entries.
		mRow.removeAllViews();
		mAdapter.clear();
		setAddress(sourceSite, playUrlsData);
	}

	public ArrayAdapter<IPagerAble> getAdapter() {
		return mAdapter;
	}

	public class PlayAddressAdapter extends ArrayAdapter<IPagerAble> {
		private Context context = null;
		private String mLastUrl = "";
		private String mLastSourceSite = "";

		public PlayAddressAdapter(Context context, int resource, int textViewResourceId, List<IPagerAble> objects) {
			super(context, resource, textViewResourceId, objects);
			this.context = context;
		}

		/**
		 * Appends to whatever the adapter already holds; callers clear it first when they want to
		 * replace a page.
		 */
		public void setvideoUrls(ArrayList<IPagerAble> playUrlsData) {
			// 通过代理方法实现
			ArrayAdapterCompat.addALL(this, playUrlsData);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Reuses a recycled cell when the grid supplies one and inflates a new one otherwise.
			if (convertView == null) {
				view = View.inflate(this.context, R.layout.program_detail_video_grid_item, null);
			} else {
				view = convertView;
			}
			// 集数
			TextView order_grid = (TextView) view.findViewById(R.id.grid_item_order);

			IPagerAble playUrlEntity = getItem(position);
			order_grid.setText(playUrlEntity.getOrder());
			// 上次播放
			ImageView last_watch = (ImageView) view.findViewById(R.id.last_watched);
			// new图标
			ImageView new_icon = (ImageView) view.findViewById(R.id.icon_new);

			// An entry with an empty URL is drawn greyed out with its order visible; the click
			// handler in ProgramDetailVideogrid ignores such entries.
			if (TextUtils.isEmpty(playUrlEntity.getUrl())) {
				view.setBackgroundResource(R.drawable.border_unable);
				order_grid.setTextColor(0xFFA2A2A2);
				order_grid.setVisibility(View.VISIBLE);
				last_watch.setVisibility(View.GONE);
			} else {
				view.setBackgroundResource(R.drawable.border_grid_item);
				order_grid.setTextColor(0xFF171717);
				// 是否要显示上次看的播放效果
				if (mLastSourceSite.equals(mSourceSite) && mLastUrl.equals(playUrlEntity.getUrl())) {
					last_watch.setVisibility(View.VISIBLE);
					order_grid.setVisibility(View.GONE);
					view.setBackgroundResource(R.drawable.border_selected);
				} else {
					order_grid.setVisibility(View.VISIBLE);
					last_watch.setVisibility(View.GONE);
					view.setBackgroundResource(R.drawable.border_grid_item);
					// 显示新集数的
					if (playUrlEntity.isNew()) {
						new_icon.setVisibility(View.VISIBLE);
					} else {
						new_icon.setVisibility(View.INVISIBLE);
					}
				}
			}
			return view;
		}

		/**
		 * 设置上次播放的视频的URL
		 * 
		 * @param url
		 */
		public void setLastWatchVideo(String sourceSite, String url) {
			this.mLastSourceSite = sourceSite;
			this.mLastUrl = url;
		}
	}

	public interface IPagerAble {
		boolean isNew();

		String getOrder();

		String getVideoType();

		String getName();

		String getUrl();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/*
	 * 根据上次视看的url找到上次视看的集数Order
	 */
	private String useUrlFindOrder(String url, final ArrayList<? extends IPagerAble> sortUrls) {

		// The first entry whose URL equals the stored one wins; a null stored url never matches.
		for (IPagerAble p : sortUrls) {
			if (p.getUrl().equals(url)) {
				return p.getOrder();
			}
		}
		// The fallback is the highest order for comics and the lowest otherwise, the same end at
		// which their tab rows start.
		if (mAlbumType.equals(getResources().getString(R.string.comic))) {
			return getMaxOrder(sortUrls);
		} else {
			return getMinOrder(sortUrls);
		}
	}

	private String getMinOrder(final ArrayList<? extends IPagerAble> sortUrls) {
		// Only the first and last entries are compared, so the list is taken as sorted in either
		// direction; orders 12 down to 1 give "1".
		int first = Integer.parseInt(sortUrls.get(0).getOrder());
		int last = Integer.parseInt(sortUrls.get(sortUrls.size() - 1).getOrder());
		return (first > last ? last : first) + "";
	}

	private String getMaxOrder(final ArrayList<? extends IPagerAble> sortUrls) {
		int first = Integer.parseInt(sortUrls.get(0).getOrder());
		int last = Integer.parseInt(sortUrls.get(sortUrls.size() - 1).getOrder());
		return (first < last ? last : first) + "";
	}
}

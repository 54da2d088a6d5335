/*
 * Shows the play URLs of one program's chosen source site as a list that starts with at most six
 * rows and expands through a footer. setData picks the play address. It tries the site stored on
 * SoKuActivity's program first and falls back to DetailEntityUtil's preferred choice. It then
 * flags newly added episodes and hands off to setAddress. setAddress fills urls with either the
 * extra and trailer URLs or the play URLs, and loads the first six into mAdapter.
 * onSourceSiteChanged repeats that fill for another address, and clickToPlay records history and
 * starts playback for a tapped row. Subclasses supply row drawing and the last-watched marker.
 */
package com.eltevel.doubao.ui.wrapper;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevel.android.fw.compatibility.v4.ArrayAdapterCompat;
import com.eltevel.doubao.activity.RootPlayerActivity;
import com.eltevel.doubao.activity.SoKuActivity;
import com.eltevel.doubao.model.entity.DetailEntity;
import com.eltevel.doubao.model.entity.PlayAddressEntity;
import com.eltevel.doubao.model.entity.PlayUrlEntity;
import com.eltevel.doubao.model.entity.SourceSiteEntity;
import com.eltevel.doubao.ui.IProgramDetailWrapper;
import com.eltevel.doubao.util.DBInsertUtil;
import com.eltevel.doubao.util.DetailEntityUtil;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.ProgramEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含视频URL列表
 * 
 */
public abstract class ProgramDetailVideolist extends ListView {
	
	private static final String TAG = ProgramDetailVideolist.class.getSimpleName();
	
	/**
	 * Detail passed to the latest setData call.
	 */
	public DetailEntity mdetail;
	
	public PlayAddressAdapter mAdapter;

	/**
	 * Backing list of the adapter built in init; the footer toggle refills this list directly.
	 */
	public ArrayList<PagerView.IPagerAble> falseList;
	
	public IProgramDetailWrapper.OnSourceSiteChangedListener mListener;
	
    // -------------------------------------------------------------------------
    // Initialization
    // -------------------------------------------------------------------------

    public ProgramDetailVideolist(Context context) {
        this(context, null);
    }

    public ProgramDetailVideolist(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgramDetailVideolist(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    /** 底部点击加载更多 */
	private TextView footerText;
	/** 点击加载更多 */
	private View mClickGetMore;
	/** 底部的试看 */
	public View footerImage;
	
	/**
	 * On a move, asks ancestors not to intercept, so a scrolling parent does not take drags away
	 * from the list; the event still goes on to ListView afterwards.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			requestDisallowInterceptTouchEvent(true);
			break;

		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

    /**
     * Inflates the footer with the expand label, the trial image (hidden at first), the footer
     * area and the no-source notice. It then wires the expand toggle and creates the default
     * adapter over falseList. The one-argument constructor reaches this through the two-argument
     * one.
     */
    private void init(Context context){
    	View v = inflate(context, R.layout.detail_list_footer_view, null);
    	footerText = (TextView) v.findViewById(R.id.click_get_more);
    	mClickGetMore = v.findViewById(R.id.click_get_more);
    	mClickView = v.findViewById(R.id.footer_view);
    	mNoSource = v.findViewById(R.id.no_source);
    	footerImage = v.findViewById(R.id.footer_image);
    	footerImage.setVisibility(View.GONE);
    	
    	final boolean flag = true;
		footerText.setOnClickListener(new OnClickListener() {
			// Per-listener toggle, true while collapsed: a click loads every URL and shows the
			// collapse label, and the next click restores the first six from tempList and scrolls
			// back to the top.
			boolean f = flag;
			@Override
			public void onClick(View v) {
				if (f == true) {
					footerText.setText("点击收起");
					f = false;
					// When mAdapter is the one built below over falseList, clearing it empties
					// falseList, so addAll replaces the rows rather than appending.
					mAdapter.clear();
					falseList.addAll(urls);
					mAdapter.notifyDataSetChanged();
				}else{
					footerText.setText(R.string.click_get_more);
					f = true;
					mAdapter.clear();
					falseList.addAll(tempList);
					mAdapter.notifyDataSetChanged();
					setSelection(0);
				}
			}
		});
    	// Added as a non-selectable footer before any adapter is set.
    	addFooterView(v,null,false);
		falseList = new ArrayList<PagerView.IPagerAble>();
		mAdapter = new PlayAddressAdapter(getContext(), 0, 0, falseList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return null;
			}
		};
    }
    
	/**
	 * @param detail
	 *            数据源
	 */
	public void setData(DetailEntity detail, boolean isAdvanceList) {
		mdetail = detail;

		/* 设置全局的站点 */
		String site = SoKuActivity.getSoKuActivityInstance().getProgramEntity()
				.getDefaultSourceEntity().getNewSiteData().sourceSite;

		// When the site is empty, playAddress keeps whatever value it already holds, and the null
		// check below decides whether to fall back.
		if (!TextUtils.isEmpty(site)) {

			playAddress = DetailEntityUtil.getPlayAddressBaseOnSourceSite(
					detail, site);
		}

		/* 如果找不到对应的站点数据，则走正常逻辑 */
		if (playAddress == null) {

			playAddress = DetailEntityUtil.getPreferredPlayAddress(detail);
		}

		// No address at all: show the no-source notice, hide the footer area, and attach the
		// adapter as it stands.
		if (playAddress == null) {

			mNoSource.setVisibility(View.VISIBLE);
			mClickView.setVisibility(View.GONE);
			setAdapter(mAdapter);

		} else {

			SourceSiteEntity oldSiteData = SoKuActivity.getSoKuActivityInstance()
					.getProgramEntity().getDefaultSourceEntity()
					.getOldSiteData();
			SourceSiteEntity newSiteData = SoKuActivity.getSoKuActivityInstance()
					.getProgramEntity().getDefaultSourceEntity()
					.getNewSiteData();

			ArrayList<PlayUrlEntity> playUrls = playAddress.getPlayUrls();

			// Marks newly added episodes: with an old count of 9 and a new count of 12, the first
			// three play URLs get setNew(true). The count is capped at the list size, and a drop
			// in count marks none.
			if (oldSiteData != null) {

				int newCount = newSiteData.playCount
						- oldSiteData.playCount;
				if (newCount > playUrls.size())
					newCount = playUrls.size();
				for (int i = 0; i < newCount; i++) {

					playUrls.get(i).setNew(true);
				}

			}

			setAddress(playAddress, isAdvanceList);

		}
	}
    
    private PlayAddressEntity playAddress;
    
	/**
	 * Source site of the address last loaded by setAddress; clickToPlay passes it to the player.
	 */
	public String mSourceSite = "";
	public String mLastUrl = "";
	public String mLastSourceSite = "";
	
	/** 是否是试看列表 */
	private boolean mIsAdvandeList;

	/** 数据源，其中包括所有的列表 */
	private ArrayList<? extends PagerView.IPagerAble> urls;
	
	/**
	 * First slice of urls, at most six, shown while collapsed and restored by the footer toggle.
	 */
	private ArrayList<PagerView.IPagerAble> tempList;
	
	/** 点击获取全部试看 */
	private View mClickView;
	
	/** no more sources */
	private View mNoSource;
	
	/**
	 * 根据用户设置的的播放地址识别sourcesite
	 * 
	 * @param playAddress
	 * @param isAdvandeList
	 */
	private void setAddress(PlayAddressEntity playAddress, boolean isAdvandeList) {
		// Kept so onSourceSiteChanged builds the same kind of list for a new address.
		mIsAdvandeList = isAdvandeList;
		mSourceSite = playAddress.getSourceSite().sourceSite;

		ArrayList<PlayUrlEntity> useOnlyUrlsArrayList = new ArrayList<PlayUrlEntity>();
		// The advance list joins the extra URLs and then the trailer URLs in that order; otherwise
		// only the play URLs are used.
		if (isAdvandeList) {
			useOnlyUrlsArrayList.addAll(playAddress.getExtraUrls());
			useOnlyUrlsArrayList.addAll(playAddress.getTrailerUrls());
		} else {
			useOnlyUrlsArrayList.addAll(playAddress.getPlayUrls());
		}

		urls = useOnlyUrlsArrayList;

		if (urls.size() == 0) {
			mNoSource.setVisibility(View.VISIBLE);
			mClickView.setVisibility(View.GONE);
			setAdapter(mAdapter);
		} else {
			mNoSource.setVisibility(View.GONE);
			mClickView.setVisibility(View.VISIBLE);
			tempList = new ArrayList<PagerView.IPagerAble>();
			int num = urls.size();
			// Only the first six show at first, e.g. 10 URLs show 6 and the expand footer.
			// With six or fewer, the expand footer is hidden.
			if (num > 6) {
				num = 6;
				mClickGetMore.setVisibility(View.VISIBLE);
			} else {
				mClickGetMore.setVisibility(View.GONE);
			}
			for (int i = 0; i < num; i++) {
				tempList.add(urls.get(i));
			}

			// Lets the subclass set up its row adapter; the return value is not used here, and the
			// rows below go into mAdapter.
			setSimpleAdapter();
			mAdapter.clear();
			ArrayAdapterCompat.addALL(mAdapter, tempList);
			setAdapter(mAdapter);
		}
	}
	
	/**
	 * Reads the current default source's site and URL from SoKuActivity's program, passes them to
	 * the subclass, then redraws the rows so the last-watched marker follows.
	 */
	public void update() {
		ProgramEntity entity = SoKuActivity.getSoKuActivityInstance()
				.getProgramEntity();

		setLastWatchVideo(entity.getDefaultSourceEntity()
				.getNewSiteData().sourceSite, entity.getDefaultSourceEntity()
				.getUrl());
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Swaps in another address, keeping whichever list kind setAddress last used; a non-empty list
	 * goes through setAddress again, which rebuilds urls and collapses back to six rows.
	 */
	public void onSourceSiteChanged(PlayAddressEntity entity) {
		this.playAddress = entity;
		
		ArrayList<PagerView.IPagerAble> useOnlyUrlsArrayList = new ArrayList<PagerView.IPagerAble>();
		if (mIsAdvandeList) {
			useOnlyUrlsArrayList.addAll(entity.getExtraUrls());
			useOnlyUrlsArrayList.addAll(entity.getTrailerUrls());
		} else {
			useOnlyUrlsArrayList.addAll(entity.getPlayUrls());
		}

		urls = useOnlyUrlsArrayList;
		
		if (urls.size() == 0) {
			mAdapter.clear();
			mNoSource.setVisibility(View.VISIBLE);
			mClickView.setVisibility(View.GONE);
		} else {
			mClickView.setVisibility(View.VISIBLE);
			mNoSource.setVisibility(View.GONE);
			mAdapter.clear();
			setAddress(entity, mIsAdvandeList);
		}
	}
	
	public void onResumeDo() {
		
	}
	
	/**
	 * 设置item点击，更换视频源监听
	 * 
	 * @param listener
	 */
	public void setOnSourceSiteChangedListener(IProgramDetailWrapper.OnSourceSiteChangedListener listener) {
		mListener = listener;
	}

	/**
	 * Position is an adapter index, and an index past the loaded rows makes getItem throw, so the
	 * tap is dropped. Rows placed by setAddress are PlayUrlEntity items. The play is saved to
	 * history with the address's source site, then started with mSourceSite.
	 */
	public void clickToPlay(int position) {
		PlayUrlEntity url;
		try {
			url = (PlayUrlEntity) mAdapter.getItem(position);
		} catch (IndexOutOfBoundsException e) {
			return;
		}
		ProgramEntity entity = DBInsertUtil.insertHistory2db(url,
				playAddress.getSourceSite());

		RootPlayerActivity.play(getContext(), mSourceSite, url
				.getItemCode(), url.getUrl(), entity, true);
	}
    
    /**
     * Called by update with the site and URL of the current default source, so the subclass can
     * mark the last watched row.
     */
    public abstract void setLastWatchVideo(String sourceSite, String url);
    
	/**
	 * Called by setAddress before the visible rows are loaded.
	 */
	public abstract PlayAddressAdapter setSimpleAdapter();
	
	/**
	 * Inner class, so each instance is tied to a list; subclasses must supply getView to draw a
	 * row.
	 */
	public abstract class PlayAddressAdapter extends ArrayAdapter<PagerView.IPagerAble> {

        public PlayAddressAdapter(Context context, int resource,
                int textViewResourceId, List<PagerView.IPagerAble> objects) {
            super(context, resource, textViewResourceId, objects);
        }
        
        @Override
        public abstract View getView(int position, View convertView, ViewGroup parent);
    }
}

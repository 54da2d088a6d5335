/*
 * Shows a program's episode entries in a PagerView, or a no-source view when there is nothing to
 * play. setDetail picks the play address for the site named in SoKuActivity's current program,
 * falling back to the preferred one, flags the newest entries and hands the list to the pager.
 * onSourceSiteChanged swaps in another site's list. A tapped cell that has a URL is written to
 * history and started in the player, and update refreshes which cell is marked as last watched.
 */
package com.eltevel.doubao.ui.wrapper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.eltevel.doubao.activity.RootPlayerActivity;
import com.eltevel.doubao.activity.SoKuActivity;
import com.eltevel.doubao.model.entity.ActorBriefEntity;
import com.eltevel.doubao.model.entity.ActorDetailEntity;
import com.eltevel.doubao.model.entity.DetailEntity;
import com.eltevel.doubao.model.entity.DoubanCommentEntity;
import com.eltevel.doubao.model.entity.PlayAddressEntity;
import com.eltevel.doubao.model.entity.PlayUrlEntity;
import com.eltevel.doubao.model.entity.RelativeSTResEntity;
import com.eltevel.doubao.model.entity.SourceSiteEntity;
import com.eltevel.doubao.ui.IProgramDetailWrapper;
import com.eltevel.doubao.util.DBInsertUtil;
import com.eltevel.doubao.util.DetailEntityUtil;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.ProgramEntity;

import java.util.ArrayList;

public class ProgramDetailVideogrid extends LinearLayout implements IProgramDetailWrapper {
	private static final String TAG = ProgramDetailVideolist.class.getSimpleName();
	private View mInflater;
	private PagerView mPagerView;
	private View mNoSource;
	private PlayAddressEntity playAddress;
	private DetailEntity mdetail;

	@SuppressLint("NewApi")
	public ProgramDetailVideogrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProgramDetailVideogrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgramDetailVideogrid(Context context) {
		this(context, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	private void init() {
		// Inflates into this view; the pager is then looked up on the whole view.
		mInflater = inflate(getContext(), R.layout.no_source_view, this);
		mNoSource = mInflater.findViewById(R.id.no_source);
		mPagerView = (PagerView) findViewById(R.id.pagerview);
		mPagerView.setOnGridItemOnClickListener(new PagerView.OnGridItemOnClickListener() {

			@Override
			public void onGridItemOnClick(AdapterView<?> parent, View view, int position, long id, String sourceSite) {
				// The position indexes the adapter's current page, and the cast needs
				// PlayUrlEntity entries, which both setDetail and onSourceSiteChanged pass in.
				PlayUrlEntity entity = (PlayUrlEntity) mPagerView.getAdapter().getItem(position);
				if (!TextUtils.isEmpty(entity.getUrl())) {
					// 插入历史记录
					ProgramEntity rtnVal = DBInsertUtil.insertHistory2db(entity, playAddress.getSourceSite());

					RootPlayerActivity.play(getContext(), sourceSite, entity.getItemCode(), entity.getUrl(), rtnVal, true);
				}
			}
		});
	}

	@Override
	public void setDetail(final DetailEntity detail) {
		mdetail = detail;
		String ss = SoKuActivity.getSoKuActivityInstance().getProgramEntity().getDefaultSourceEntity().getNewSiteData().sourceSite;
		if (!TextUtils.isEmpty(ss)) {
			playAddress = DetailEntityUtil.getPlayAddressBaseOnSourceSite(detail, ss);
		}
		// Falls back to the preferred address when there is no site string or no address for that
		// site.
		if (playAddress == null)
			playAddress = DetailEntityUtil.getPreferredPlayAddress(detail);

		if (playAddress == null || playAddress.getPlayUrls().size() == 0) {
			mPagerView.setVisibility(View.GONE);
			mNoSource.setVisibility(View.VISIBLE);
		} else {
			SourceSiteEntity oldSite = SoKuActivity.getSoKuActivityInstance().getProgramEntity().getDefaultSourceEntity().getOldSiteData();
			SourceSiteEntity newSite = SoKuActivity.getSoKuActivityInstance().getProgramEntity().getDefaultSourceEntity().getNewSiteData();
			ArrayList<PlayUrlEntity> playUrlsData = playAddress.getPlayUrls();

			/*
			 * 一次性更新发布数大于playUrlsData总数
			 */
			if (oldSite != null) {
				// Number of entries published between the old and new site data; 30 minus 25 flags
				// the first five entries. Ten new entries with only eight in the list are capped
				// at eight, and zero or less flags none.
				int newNo = newSite.playCount - oldSite.playCount;
				int size = playUrlsData.size();

				if (newNo > size) {
					newNo = newNo > size ? size : newNo;
				}
				for (int i = 0; i < newNo; i++) {
					// Entries are flagged by their position in the list as received, before
					// PagerView may reverse it.
					playUrlsData.get(i).setNew(true);
				}
			}

			mPagerView.setAddress(playAddress.getSourceSite().sourceSite, playUrlsData);
		}
	}

	/**
	 * 更新上次观看的视频
	 */
	@Override
	public void update() {
		ProgramEntity pe = SoKuActivity.getSoKuActivityInstance().getProgramEntity();
		// The marker values change first, and notifyDataSetChanged then makes getView redraw the
		// visible cells with the new marker.
		mPagerView.setLastWatchVideo(pe.getDefaultSourceEntity().getNewSiteData().sourceSite, pe.getDefaultSourceEntity().getUrl());
		mPagerView.notifyDataSetChanged();
	}

	/**
	 * No-op for this panel, as are the other empty interface methods below.
	 */
	@Override
	public void onResumeDo() {
	}

	@Override
	public void setOnSourceSiteChangedListener(OnSourceSiteChangedListener listener) {
	}

	@Override
	public void onSourceSiteChanged(PlayAddressEntity entity) {
		// A null or empty list shows the no-source view; otherwise both visibilities are set, so
		// the pager reappears if it was hidden.
		if (entity.getPlayUrls() == null || entity.getPlayUrls().size() == 0) {
			mNoSource.setVisibility(View.VISIBLE);
			mPagerView.setVisibility(View.GONE);
		} else {
			mNoSource.setVisibility(View.GONE);
			mPagerView.setVisibility(View.VISIBLE);
			// Kept so later grid clicks record history against the newly chosen site.
			playAddress = entity;
			mPagerView.onSourceSiteChanged(entity.getSourceSite().sourceSite, entity.getPlayUrls());
		}
	}

	@Override
	public void setDetail(ActorDetailEntity detail) {
	}

	@Override
	public void setImage(ActorBriefEntity entity) {
	}

	@Override
	public void setComment(DoubanCommentEntity entity) {
	}

	@Override
	public void setRelativeSpecial(RelativeSTResEntity entity) {
	}

}

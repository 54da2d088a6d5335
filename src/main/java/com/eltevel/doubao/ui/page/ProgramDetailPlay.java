/*
 * Shows the play button on a program detail page. setDetail resolves a source site, video id and
 * url from the detail entity, and the click handler hands them to RootPlayerActivity.play. A click
 * does nothing until setDetail has produced a non-empty video id or url. Every other interface
 * callback is empty, so only the DetailEntity path affects this button.
 */
package com.eltevel.doubao.ui.page;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.activity.RootPlayerActivity;
import com.eltevel.doubao.model.entity.ActorBriefEntity;
import com.eltevel.doubao.model.entity.ActorDetailEntity;
import com.eltevel.doubao.model.entity.DetailEntity;
import com.eltevel.doubao.model.entity.DoubanCommentEntity;
import com.eltevel.doubao.model.entity.PlayAddressEntity;
import com.eltevel.doubao.model.entity.PlayUrlEntity;
import com.eltevel.doubao.model.entity.RelativeSTResEntity;
import com.eltevel.doubao.ui.IProgramDetailWrapper;
import com.eltevel.doubao.util.DetailEntityUtil;

/**
 * 该类主要功能为节目详情页的播放按钮
 */
public class ProgramDetailPlay extends Button implements IProgramDetailWrapper {
	private static final String TAG = ProgramDetailPlay.class.getSimpleName();
	/**
	 * These three strings are reset to empty at the start of each parseDetail and are read by the
	 * click handler.
	 */
	private String mSourceSite;
	private String mVideoId;
	private String mUrlStr;
	private PlayUrlEntity mUrl;
	private DetailEntity mDetail;

	public ProgramDetailPlay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ProgramDetailPlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProgramDetailPlay(Context context) {
		// Delegates to the two-argument constructor, so init runs exactly once here as well.
		this(context, null);
	}

	private void init() {
		setText("播放");
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Either value is enough to play: after the web-url fallback only mUrlStr is set
				// and mVideoId stays empty, yet the click still starts playback.
				if (!TextUtils.isEmpty(mVideoId) || !TextUtils.isEmpty(mUrlStr)) {
					RootPlayerActivity.play(getContext(), mSourceSite, mVideoId, mUrlStr,
							RootPlayerActivity.mProgramEntity, true);

				}
			}
		});
	}

	@Override
	public void setDetail(DetailEntity detail) {
		mDetail = detail;
		parseDetail(mDetail);
	}

	@Override
	public void update() {

	}

	@Override
	public void onResumeDo() {

	}

	@Override
	public void onSourceSiteChanged(PlayAddressEntity entity) {

	}

	@Override
	public void setOnSourceSiteChangedListener(OnSourceSiteChangedListener listener) {

	}

	private void parseDetail(DetailEntity detail) {
		// info holds the source site and the play url entity
		Object[] info = DetailEntityUtil.getPreferredFirstVideoId(detail);
		mSourceSite = "";
		mVideoId = "";
		mUrlStr = "";
		// A two-element result means a preferred playable source was found, with index 0 the site
		// name and index 1 its PlayUrlEntity. A null or one-element array takes the else branch
		// instead, leaving the site and video id empty and using only the preferred web url.
		if (info != null && info.length == 2) {
			mSourceSite = (String) info[0];
			mUrl = (PlayUrlEntity) info[1];
			mVideoId = mUrl.getItemCode();
			mUrlStr = mUrl.getUrl();
		} else {
			mUrlStr = DetailEntityUtil.getPreferredWebUrl(detail);
		}
		TudouLog.i(TAG, "paresed sourceSite: " + mSourceSite + " videoId: " + mVideoId
				+ " url: " + mUrl);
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

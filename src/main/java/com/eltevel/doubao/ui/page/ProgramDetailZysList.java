/*
 * A list page: the play-address rows form the body, a thumbnail and a button bar are headers, and
 * actor, description and related sections are footers, all inflated after the list's own
 * inflation. Detail data is split between the list rows and those subviews. Row clicks are mapped
 * back to adapter positions, and the adapter marks the last-watched row and new rows.
 */
package com.eltevel.doubao.ui.page;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.doubao.model.entity.ActorBriefEntity;
import com.eltevel.doubao.model.entity.ActorDetailEntity;
import com.eltevel.doubao.model.entity.DetailEntity;
import com.eltevel.doubao.model.entity.DoubanCommentEntity;
import com.eltevel.doubao.model.entity.RelativeSTResEntity;
import com.eltevel.doubao.ui.IProgramDetailWrapper;
import com.eltevel.doubao.ui.wrapper.PagerView;
import com.eltevel.doubao.ui.wrapper.ProgramDetailVideolist;
import com.eltevel.videostore.R;

/**
 * @title 节目详情页construct线具体实现
 */
public class ProgramDetailZysList extends ProgramDetailVideolist implements IProgramDetailWrapper {
	
	private static final boolean isAdvanceList = false;
	// RootView: 播放地址列表
	// Header:
	private ProgramDetailThumbnail thumbnailView;

	private ProgramDetailMoivesLayout buttonLayout;
	// Footer:
	private ProgramDetailActor actorView;

	private ProgramDetailDesc descView;

	private ProgramDetailRelated relativeView;

	public ProgramDetailZysList(Context context) {
		super(context);
	}

	public ProgramDetailZysList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgramDetailZysList(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		init();
	}

	private void init() {
		// Each cast requires the root of the layout to be that exact view class, otherwise a
		// ClassCastException is thrown here.
		actorView = (ProgramDetailActor) inflate(getContext(),
				R.layout.actor_view, null);

		descView = (ProgramDetailDesc) inflate(getContext(),
				R.layout.program_detail_desc, null);

		thumbnailView = (ProgramDetailThumbnail) inflate(getContext(),
				R.layout.program_detail_thumbnail, null);

		relativeView = (ProgramDetailRelated) inflate(getContext(),
				R.layout.program_detail_relative_st, null);

		buttonLayout = (ProgramDetailMoivesLayout) inflate(getContext(),
				R.layout.program_detail_moives, null);

		// Headers and footers are added as not selectable. The order of the calls fixes their
		// order on screen: thumbnail above buttons, then actor, description and related below the
		// rows.
		addHeaderView(thumbnailView, null, false);
		addHeaderView(buttonLayout, null, false);

		addFooterView(actorView, null, false);
		addFooterView(descView, null, false);
		addFooterView(relativeView, null, false);

		this.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header views shift list positions; with the two headers, tapping list position 2
				// plays adapter item 0.
				clickToPlay(position - getHeaderViewsCount());
			}
		});
	}

	@Override
	public void setDetail(DetailEntity detail) {
		// The address rows come from setData, while the thumbnail, description and actor views
		// each take the same detail.
		setData(detail, false);
		thumbnailView.setDetail(detail);
		descView.setDetail(detail);
		actorView.setDetail(detail);
	}

	@Override
	public void setDetail(ActorDetailEntity detail) {
		actorView.setDetail(detail);
	}

	@Override
	public void setImage(ActorBriefEntity entity) {
		actorView.setImage(entity);
	}

	@Override
	public PlayAddressAdapter setSimpleAdapter() {

		// Rows are recycled through convertView, and each bound row refreshes its name,
		// last-watched marker and new badge.
		mAdapter = new PlayAddressAdapter(getContext(), 0, 0, falseList) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v;
				if (convertView == null) {
					v = View.inflate(getContext(),
							R.layout.program_detail_video_list_item, null);
				} else {
					v = convertView;
				}

				TextView name = (TextView) v
						.findViewById(R.id.play_address_name);

				PagerView.IPagerAble url = getItem(position);

				final String urlName = url.getName();

				name.setText(urlName);
				if (TextUtils.isEmpty(urlName)) {
					// An address with an empty name shows the program name from mdetail instead.
					name.setText(mdetail.getName());
				}

				ImageView iView = (ImageView) v.findViewById(R.id.last_watched);
				
				// The marker shows only when both the current site and the url match the
				// last-watched pair. setLastWatchVideo turns null into empty strings, so these
				// equals calls have a non-null receiver once it has run.
				if (mLastSourceSite.equals(mSourceSite)
						&& mLastUrl.equals(url.getUrl())) {
					iView.setVisibility(View.VISIBLE);
				} else {
					iView.setVisibility(View.INVISIBLE);
				}

				View isNewView = v.findViewById(R.id.icon_new);

				if (url.isNew()) {
					isNewView.setVisibility(View.VISIBLE);
				} else {
					isNewView.setVisibility(View.INVISIBLE);
				}

				return v;
			}
		};
		return mAdapter;
	}

	@Override
	public void setOnSourceSiteChangedListener(OnSourceSiteChangedListener listener) {
		// Only the thumbnail view raises source-site changes in this list.
		thumbnailView.setOnSourceSiteChangedListener(listener);
	}

	@Override
	public void setLastWatchVideo(String sourceSite, String url) {
		mLastSourceSite = sourceSite == null ? "" : sourceSite;
		mLastUrl = url == null ? "" : url;
	}

	/**
	 * Comments have no view in this layout, so they are ignored.
	 */
	@Override
	public void setComment(DoubanCommentEntity entity) {
		// Do nothing.
	}

	@Override
	public void setRelativeSpecial(RelativeSTResEntity entity) {
		
		relativeView.setRelativeSpecial(entity);
	}

	@Override
	public void onResumeDo() {
		// Only the thumbnail view is given the resume call.
		thumbnailView.onResumeDo();
	}
}

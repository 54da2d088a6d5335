/*
 * Lists related topic entries on a program detail page and opens a topic screen when one is
 * tapped. onFinishInflate looks up the relative_content container, and setRelativeSpecial later
 * inflates one relative_st_item row per STItemEntity into it, or hides the whole view when there
 * are no entries. A tap on a row converts its entity to a BannerEntity, starts SubjectActivity
 * with it as an extra and logs a Flurry event. Every callback other than setRelativeSpecial is
 * empty.
 */
package com.eltevel.doubao.ui.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.model.entity.ActorBriefEntity;
import com.eltevel.doubao.model.entity.ActorDetailEntity;
import com.eltevel.doubao.model.entity.DetailEntity;
import com.eltevel.doubao.model.entity.DoubanCommentEntity;
import com.eltevel.doubao.model.entity.PlayAddressEntity;
import com.eltevel.doubao.model.entity.RelativeSTResEntity;
import com.eltevel.doubao.model.entity.STItemEntity;
import com.eltevel.doubao.ui.IProgramDetailWrapper;
import com.eltevel.videostore.R;
import com.eltevel.videostore.activity.SubjectActivity;
import com.eltevel.videostore.entity.BannerEntity;

import java.util.ArrayList;

public class ProgramDetailRelated extends LinearLayout implements IProgramDetailWrapper {
	private static final String TAG = ProgramDetailRelated.class.getSimpleName();
	/**
	 * This is the container that receives the rows. It stays null until onFinishInflate runs, so
	 * setRelativeSpecial needs this view to come from a layout that holds relative_content.
	 */
	private LinearLayout relativeContent;
	private RelativeSTResEntity mEntity;

	@SuppressLint("NewApi")
	public ProgramDetailRelated(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public ProgramDetailRelated(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgramDetailRelated(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child lookup has to wait until inflation has finished, which is why the constructors do
		// not call init.
		init();
	}

	private void init() {
		relativeContent = (LinearLayout) findViewById(R.id.relative_content);

	}

	@Override
	public void setDetail(DetailEntity detail) {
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
		// A null entity or an empty list hides the view with GONE, so it takes no layout space.
		// This method never sets the view back to VISIBLE.
		if (entity == null || entity.getItemEntities().isEmpty()) {
			this.setVisibility(View.GONE);
			return;
		}
		mEntity = entity;
		ArrayList<STItemEntity> itemEntities = mEntity.getItemEntities();
		for (int i = 0; i < itemEntities.size(); i++) {
			// Declared final so that the click listener below captures this row's own entity.
			final STItemEntity stItemEntity = itemEntities.get(i);
			// The row is inflated with a null root, so it is attached only by the addView call at
			// the end of the loop.
			LinearLayout relativeLayout = (LinearLayout) this.inflate(
					getContext(), R.layout.relative_st_item, null);
			TextView relativeTextView = (TextView) relativeLayout.findViewById(R.id.relative_title);
			View relativeLine = relativeLayout.findViewById(R.id.relatice_line);
			relativeTextView.setText(stItemEntity.getName());
			relativeLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					BannerEntity bannerEntity = new BannerEntity();
					// Copies the topic data into bannerEntity, the object SubjectActivity receives
					// under the "331" extra key.
					stItemEntity.toBannErentity(bannerEntity);
					Intent intent = new Intent();
					intent.putExtra("331", bannerEntity);
					intent.setClass(getContext(), SubjectActivity.class);
					getContext().startActivity(intent);
					FlurryUtil.logEvent("RELATIVE_ST_CLICK_COUNT");
				}
			});
			// the last item has no divider line
			if (i == itemEntities.size() - 1) {
				// With three items, only the row at index 2 hides its line.
				relativeLine.setVisibility(View.GONE);
			}
			// Rows are appended, not replaced. relativeContent is never cleared here, so a second
			// call adds a second set of rows.
			relativeContent.addView(relativeLayout);

		}
	}

}

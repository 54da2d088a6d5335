/*
 * Builds a horizontal row of tappable actor items for a program detail. onFinishInflate looks up
 * the title, row, scroll view and arrow views, so setDetail may run only after inflation.
 * setDetail adds one item per actor, and setImage later fills names, pictures and ids into those
 * items by position. Tapping an item opens ActorDetailActivity with the id and name stored in that
 * item. The other interface methods do nothing.
 */
package com.eltevel.doubao.ui.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.activity.ActorDetailActivity;
import com.eltevel.doubao.activity.SoKuActivity;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.model.entity.ActorBriefEntity;
import com.eltevel.doubao.model.entity.ActorDetailEntity;
import com.eltevel.doubao.model.entity.ActorsEntity;
import com.eltevel.doubao.model.entity.DetailEntity;
import com.eltevel.doubao.model.entity.DoubanCommentEntity;
import com.eltevel.doubao.model.entity.PlayAddressEntity;
import com.eltevel.doubao.model.entity.RelativeSTResEntity;
import com.eltevel.doubao.ui.IProgramDetailWrapper;
import com.eltevel.doubao.ui.wrapper.ActorItemView;
import com.eltevel.doubao.ui.wrapper.SoKuHScrollView;
import com.eltevel.videostore.R;

import java.util.ArrayList;

public class ProgramDetailActor extends LinearLayout implements IProgramDetailWrapper {
	/**
	 * Not static: getClass() takes the runtime class, so a subclass logs under its own name.
	 */
	private final String TAG = getClass().getSimpleName();

	private SoKuHScrollView mHScrollView;
	private TableRow mRow;
	private ImageView mLeftView, mRightView;

	@SuppressLint("NewApi")
	public ProgramDetailActor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProgramDetailActor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgramDetailActor(Context context) {
		super(context);
	}

	/**
	 * Child views can be found only once inflation has finished, so the lookups are done here
	 * rather than in the constructors.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	private void init() {
		TextView tv = (TextView) findViewById(R.id.actor_title);
		// When the album type matches the entertainment string resource, the section title becomes
		// "主持人" (host) instead of the layout's text.
		if (SoKuActivity.albumType.equals(getResources().getString(R.string.entain))) {
			tv.setText("主持人");
		}
		
		mRow = (TableRow) findViewById(R.id.row);
		mHScrollView = (SoKuHScrollView) findViewById(R.id.scroll_view_horizonal);
		mLeftView = (ImageView) findViewById(R.id.left_view);
		mRightView = (ImageView) findViewById(R.id.right_view);
	}

	@Override
	public void setDetail(DetailEntity detail) {
		// The scroll view is handed the left and right arrow views here rather than in init.
		mHScrollView.setLeftView(mLeftView);
		mHScrollView.setRightView(mRightView);
		
		ArrayList<ActorsEntity> actorsList = detail.getActors();
		for (int i = 0; i < actorsList.size(); i++) {
			final ActorsEntity actorsEntity = actorsList.get(i);

			// Each actor gets its own freshly inflated item, inserted at index i so the row keeps
			// the list order.
			final ActorItemView actorItemView = (ActorItemView) inflate(getContext(), R.layout.actor_item_view, null);
			actorItemView.setContent(actorsEntity);
			// Starts without a picture; setImage supplies it later.
			actorItemView.setImageOfActor(null);
			mRow.addView(actorItemView, i);
			actorItemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the entity from the clicked view rather than from the captured
					// actorsEntity, so the name and id written by setImage are the ones sent.
					ActorItemView actorItemView = (ActorItemView)v;
					ActorsEntity content = actorItemView.getContent();
					final String actorid = content.getId();
					final String actorname = content.getName();
					TudouLog.d(TAG, content.toString());
					Intent intent = new Intent();
					// ActorDetailActivity receives the actor through the "actorid" and "actorname"
					// extras.
					intent.putExtra("actorid", actorid);
					intent.putExtra("actorname", actorname);
					intent.setClass(getContext(), ActorDetailActivity.class);
					getContext().startActivity(intent);
					FlurryUtil.logEvent("ACTOR_CLICK_COUNT");
				}
			});
		}
		TudouLog.d(TAG, "actor init ok");
	}

	@Override
	public void setDetail(ActorDetailEntity detail) {
		// Actor detail data is not used by this section.
		return;
	}

	@Override
	public void setImage(ActorBriefEntity entity) {
		// A null entity or an empty image list hides the whole actor section.
		if (entity == null) {
			setVisibility(GONE);
			return;
		}
		if (entity.getImageEntities().isEmpty()) {
			setVisibility(GONE);
			return;
		}
		ArrayList<ActorBriefEntity.ActorImageEntity> imageEntities = entity
				.getImageEntities();

		for (int i = 0; i < imageEntities.size(); i++) {
			final ActorBriefEntity.ActorImageEntity actorImageEntity = imageEntities
					.get(i);
			// Image i is matched to row child i, so setDetail must already have added at least as
			// many items as there are images; past the end getChildAt returns null.
			final ActorItemView childAt = (ActorItemView) mRow.getChildAt(i);
			childAt.setText(actorImageEntity.getName());
			childAt.setImageOfActor(actorImageEntity.getPic());
			// Updating the item's entity changes what a later tap sends, because the click handler
			// reads it back from the view.
			final ActorsEntity content = childAt.getContent();
			content.setName(actorImageEntity.getName());
			content.setId(actorImageEntity.getId());
		}
	}

	@Override
	public void setComment(DoubanCommentEntity entity) {

	}

	@Override
	public void setRelativeSpecial(RelativeSTResEntity entity) {

	}

	@Override
	public void update() {

	}

	@Override
	public void onResumeDo() {}

	@Override
	public void onSourceSiteChanged(PlayAddressEntity entity) {
	}

	@Override
	public void setOnSourceSiteChangedListener(
			OnSourceSiteChangedListener listener) {
	}

}

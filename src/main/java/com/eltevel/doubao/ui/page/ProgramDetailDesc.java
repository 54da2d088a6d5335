/*
 * Shows a program's description in two text views, with a placeholder when there is none. Widgets
 * are looked up in onFinishInflate, so setDetail may run only after inflation. When a description
 * exists, tapping the description area opens DescActivity with the program name and description.
 * All other interface methods are no-ops.
 */
package com.eltevel.doubao.ui.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.doubao.activity.DescActivity;
import com.eltevel.doubao.model.entity.ActorBriefEntity;
import com.eltevel.doubao.model.entity.ActorDetailEntity;
import com.eltevel.doubao.model.entity.DetailEntity;
import com.eltevel.doubao.model.entity.DoubanCommentEntity;
import com.eltevel.doubao.model.entity.PlayAddressEntity;
import com.eltevel.doubao.model.entity.RelativeSTResEntity;
import com.eltevel.doubao.ui.IProgramDetailWrapper;
import com.eltevel.videostore.R;

public class ProgramDetailDesc extends LinearLayout implements
		IProgramDetailWrapper {
	private static final String TAG = ProgramDetailDesc.class.getSimpleName();

	@SuppressLint("NewApi")
	public ProgramDetailDesc(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Both views receive the same trimmed description text.
	 */
	private TextView mDesc_1, mDesc_2;// description
	private View mArrowImage,mDescClick;
	/**
	 * Kept so the click handler reads the name and description at tap time, which reflects the
	 * latest setDetail.
	 */
	private DetailEntity mDetail;

	protected void initWidget() {
		mDesc_1 = (TextView) findViewById(R.id.desc_1);
		mDesc_2 = (TextView) findViewById(R.id.desc_2);
		mArrowImage = findViewById(R.id.arrow_image);
		mDescClick = mDescClick = findViewById(R.id.desc_click);
	}

	public ProgramDetailDesc(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgramDetailDesc(Context context) {
		this(context, null);
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		initWidget();
	}

	@Override
	public void setDetail(DetailEntity detail) {
		this.mDetail = detail;
		final String desc = mDetail.getDesc();
		// TextUtils.isEmpty is true for both null and ""; a description made only of spaces passes
		// this check and shows as blank after trim.
		if (TextUtils.isEmpty(desc)) {
			// Placeholder text meaning "no description yet". The second line and the arrow become
			// INVISIBLE, so they keep their space in the layout, and no click listener is set in
			// this branch.
			mDesc_1.setText("暂无简介内容");
			mDesc_2.setVisibility(View.INVISIBLE);

			mArrowImage.setVisibility(View.INVISIBLE);
		} else {
			mDesc_1.setText(desc.trim());
			mDesc_2.setText(desc.trim());
			mDescClick.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses mDetail rather than the local desc, so a later setDetail changes what
					// this tap opens.
					DescActivity.start(getContext(), mDetail.getName(), mDetail.getDesc());
				}
			});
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

	@Override
	public void update() {

	}

	@Override
	public void onResumeDo() {}

	@Override
	public void onSourceSiteChanged(PlayAddressEntity entity) {
	}

	@Override
	public void setOnSourceSiteChangedListener(OnSourceSiteChangedListener listener) {
	}

}

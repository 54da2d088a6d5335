/*
 * Header for an actor page that shows a portrait, occupation, region, birthday with constellation,
 * and a description. Inflation binds the views. setDetail(ActorDetailEntity) then fills them,
 * putting the UN_KNOW placeholder in place of missing values or the literal string "null", and it
 * makes the description area open DescActivity when clicked. Every other IProgramDetailWrapper
 * method does nothing.
 */
package com.eltevel.doubao.ui.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.android.fw.image.ImageWorkWrapper;
import com.eltevel.doubao.activity.DescActivity;
import com.eltevel.doubao.model.entity.ActorBriefEntity;
import com.eltevel.doubao.model.entity.ActorDetailEntity;
import com.eltevel.doubao.model.entity.DetailEntity;
import com.eltevel.doubao.model.entity.DoubanCommentEntity;
import com.eltevel.doubao.model.entity.PlayAddressEntity;
import com.eltevel.doubao.model.entity.RelativeSTResEntity;
import com.eltevel.doubao.ui.IProgramDetailWrapper;
import com.eltevel.videostore.R;

import java.util.ArrayList;

public class ActorDetailThumbnail extends LinearLayout implements IProgramDetailWrapper {
    /**
     * Placeholder shown for occupation, region, birthday or constellation when the data has none.
     */
    private static final String UN_KNOW = "未知";

    @SuppressLint("NewApi")
    public ActorDetailThumbnail(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
    }

    public ActorDetailThumbnail(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public ActorDetailThumbnail(Context context) {
	this(context, null);
    }

    @Override
    protected void onFinishInflate() {
	super.onFinishInflate();
	// The fields are null until this runs, so setDetail must come after inflation.
	initwidget();
    }

    private ImageWorkWrapper mImageWorker;
    private ImageView mIcon;
    private TextView mJob;
    private TextView mBirthday;
    private TextView mNationality;
    private TextView mDesc_1;
    private TextView mDesc_2;
    private View mArrowImage;
    private View mDetailClick;

    private void initwidget() {
	mImageWorker = ImageWorkWrapper.getInstance(null, 0, 0);
	mIcon = (ImageView) findViewById(R.id.icon);
	mJob = (TextView) findViewById(R.id.actor_name);
	mBirthday = (TextView) findViewById(R.id.actor_birthday);
	mNationality = (TextView) findViewById(R.id.actor_constellation);
	mDesc_1 = (TextView) findViewById(R.id.actor_desc_1);
	mDesc_2 = (TextView) findViewById(R.id.actor_desc_2);
	mArrowImage = findViewById(R.id.arrow_image);
	mDetailClick = findViewById(R.id.detail_click);
    }

    /**
     * Program details do not apply to an actor header and are ignored.
     */
    @Override
    public void setDetail(DetailEntity entity) {
	return;
    }

    private ActorDetailEntity mDetail;

    /**
     * Keeps the entity in mDetail, which the click listener reads at click time, so a later
     * setDetail changes what a click opens.
     */
    @Override
    public void setDetail(final ActorDetailEntity entity) {
	mDetail = entity;
	mImageWorker.loadImageWithoutDefaultLoading(entity.getBigpic(), mIcon);
	String desc = mDetail.getDescription();

	// An empty value and the text "null" both count as no description; in that case this call sets
	// no click listener.
	if (TextUtils.isEmpty(desc) || desc.equals("null")) {
	    mDesc_1.setText("暂无简介内容");
	    mDesc_2.setVisibility(View.INVISIBLE);
	    mArrowImage.setVisibility(View.INVISIBLE);
	} else {
	    // The same trimmed text goes to both description views.
	    mDesc_1.setText(desc.trim());
	    mDesc_2.setText(desc.trim());

	    mDetailClick.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
		    DescActivity.start(getContext(), mDetail.getName(), mDetail.getDescription());
		}
	    });

	}

	// Entries are joined with "/" and the trailing slash is removed, e.g. [a, b] gives "a/b"; an
	// empty list gets the placeholder.
	ArrayList<String> occupationList = mDetail.getOccupation();
	StringBuilder sb = new StringBuilder();
	if (occupationList.size() != 0) {
	    for (int i = 0; i < occupationList.size(); i++) {
		sb.append(occupationList.get(i)).append("/");
	    }
	    sb.deleteCharAt(sb.length() - 1);
	    mJob.setText("职业：" + sb.toString());
	} else {
	    mJob.setText("职业：" + UN_KNOW);
	}

	String nationality = mDetail.getNationality();
	// Only the literal text "null" is replaced; any other value is shown as given.
	if (nationality.equals("null")) {
	    nationality = UN_KNOW;
	}
	mNationality.setText("地区：" + nationality);

	String birthday = mDetail.getBirthday();
	// A birthday ending in "00" loses its last three characters, e.g. "1970-05-00" becomes
	// "1970-05".
	if (birthday.endsWith("00")) {
	    birthday = birthday.substring(0, birthday.length() - 3);
	}
	String con = mDetail.getConstellation();
	// "null" does not end in "00", so it reaches this test unchanged.
	if (birthday.equals("null")) {
	    birthday = UN_KNOW;
	}
	if (con.equals("null")) {
	    con = UN_KNOW;
	}
	mBirthday.setText("生日：" + birthday + " ，" + con);

    }

    @Override
    public void setImage(ActorBriefEntity entity) {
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
    public void setComment(DoubanCommentEntity mCv) {
	return;
    }

    @Override
    public void setRelativeSpecial(RelativeSTResEntity entity) {
	return;
    }
}

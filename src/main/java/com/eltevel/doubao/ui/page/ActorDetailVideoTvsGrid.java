/*
 * Grid of an actor's TV works. setDetail first hands the whole entity to the enclosing
 * ActorDetailGridLayout so it can set up the tabs. It then tags each TV entry with this grid's
 * show-type label and passes the list to the inherited setData. The other wrapper methods do
 * nothing.
 */
package com.eltevel.doubao.ui.page;

import android.content.Context;
import android.util.AttributeSet;

import com.eltevel.doubao.model.entity.ActorBriefEntity;
import com.eltevel.doubao.model.entity.ActorDetailEntity;
import com.eltevel.doubao.model.entity.DetailEntity;
import com.eltevel.doubao.model.entity.DoubanCommentEntity;
import com.eltevel.doubao.model.entity.PlayAddressEntity;
import com.eltevel.doubao.model.entity.PlayContentEntity;
import com.eltevel.doubao.model.entity.RelativeSTResEntity;
import com.eltevel.doubao.ui.IProgramDetailWrapper;
import com.eltevel.doubao.ui.wrapper.ActorDetailVideoGrid;

import java.util.ArrayList;

public class ActorDetailVideoTvsGrid extends ActorDetailVideoGrid implements IProgramDetailWrapper {

	/**
	 * Label written into each entry's show type before display.
	 */
	private static final String mShowType = "电视剧";

	public ActorDetailVideoTvsGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ActorDetailVideoTvsGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActorDetailVideoTvsGrid(Context context) {
		super(context);
	}

	@Override
	public void setDetail(DetailEntity entity) {
		return;
	}

	/**
	 * The direct parent must be an ActorDetailGridLayout, or the cast fails with a
	 * ClassCastException.
	 */
	@Override
	public void setDetail(ActorDetailEntity detail) {
		((ActorDetailGridLayout) this.getParent()).setDetail(detail);
		ArrayList<PlayContentEntity> data = detail.getTvs();
		// An empty list skips the loop and reaches setData unchanged; by then the parent has
		// already hidden the TV tab.
		for (int i = 0; i < data.size(); i++) {
            data.get(i).setShowType(mShowType);
		}
		setData(data);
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

/*
 * Contract for the parts of a program detail page. Each part accepts a program DetailEntity or an
 * ActorDetailEntity, comment, image and related-special data, plus update and resume hooks, and it
 * reports source-site changes through a registered listener.
 */
package com.eltevel.doubao.ui;

import com.eltevel.doubao.model.entity.ActorBriefEntity;
import com.eltevel.doubao.model.entity.ActorDetailEntity;
import com.eltevel.doubao.model.entity.DetailEntity;
import com.eltevel.doubao.model.entity.DoubanCommentEntity;
import com.eltevel.doubao.model.entity.PlayAddressEntity;
import com.eltevel.doubao.model.entity.RelativeSTResEntity;

public interface IProgramDetailWrapper {
	public void setDetail(DetailEntity entity);
	
	/**
	 * The actor-page implementations in this package act on this overload and leave the
	 * DetailEntity one empty.
	 */
	public void setDetail(ActorDetailEntity list);

	public void update();

	public void onResumeDo();

	public void onSourceSiteChanged(PlayAddressEntity entity);

	public void setOnSourceSiteChangedListener(OnSourceSiteChangedListener listener);

	public static interface OnSourceSiteChangedListener {
		public void sourceSiteChanged(PlayAddressEntity entity);
	}

	public void setImage(ActorBriefEntity entity);

	public void setComment(DoubanCommentEntity mCv);

	public void setRelativeSpecial(RelativeSTResEntity entity);
}

/*
 * Implements every IProgramDetailWrapper callback as an empty method. Detail, actor, comment,
 * related-special, lifecycle and source-change calls all have no effect.
 */
package com.eltevel.doubao.ui.page;

import com.eltevel.doubao.model.entity.ActorBriefEntity;
import com.eltevel.doubao.model.entity.ActorDetailEntity;
import com.eltevel.doubao.model.entity.DetailEntity;
import com.eltevel.doubao.model.entity.DoubanCommentEntity;
import com.eltevel.doubao.model.entity.PlayAddressEntity;
import com.eltevel.doubao.model.entity.RelativeSTResEntity;
import com.eltevel.doubao.ui.IProgramDetailWrapper;

public class ProgramDetailVideoPager implements IProgramDetailWrapper {

    private static final String TAG = ProgramDetailVideoPager.class.getSimpleName();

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

    /**
     * The listener is not stored, so this wrapper never reports a source-site change.
     */
    @Override
    public void setOnSourceSiteChangedListener(OnSourceSiteChangedListener listener) {
    }

    @Override
    public void setDetail(ActorDetailEntity detail) {
    }

    /**
     * Actor images are ignored, like every other input here.
     */
    @Override
    public void setImage(ActorBriefEntity detail) {

    }

    @Override
    public void setComment(DoubanCommentEntity comm) {
    }

    @Override
    public void setRelativeSpecial(RelativeSTResEntity st) {

    }
}

/*
 * Declares one callback through which a view receives a DoubanCommentEntity to show.
 */
package com.eltevel.doubao.ui;

import com.eltevel.doubao.model.entity.DoubanCommentEntity;

public interface CommentSetAble {
    public abstract void setComment(DoubanCommentEntity mCv);
}

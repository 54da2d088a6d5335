/*
 * Response holding the comment items; the list stays null until setComments is called.
 */
package com.eltevel.doubao.model.entity;

import java.util.ArrayList;

public class DoubanCommentEntity extends ResponseEntity {

    private ArrayList<CommentsItemEntity> comments = null;

    public ArrayList<CommentsItemEntity> getComments() {
        return comments;
    }

    public void setComments(ArrayList<CommentsItemEntity> comments) {
        this.comments = comments;
    }

}

/*
 * Plain holder for one review, filled field by field through its setters and read through the
 * matching getters. Every field is a String, the date included, so no parsing or formatting
 * happens here.
 */
package com.eltevel.doubao.model.entity;

/**
 * One Douban review: its text, date, title and the link to the full review.
 */
public class CommentsItemEntity {

    private String comment;
    private String date;
    private String linkurl;
    private String title;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

/*
 * Maps one watched-video row between a Cursor and ContentValues, with both sides using the same
 * column names such as "_order". Setters fill the string fields, toContentValues builds a row for
 * writing, and fromCursor rebuilds an entity from the row a cursor currently points at. All string
 * fields start as empty strings, so an entity that was never filled still writes non-null text.
 */
package com.eltevel.doubao.model.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 看过的视频的条目
 */
public class SokuWatchedVideoItemEntity {

    private static final String TAG = SokuWatchedVideoItemEntity.class.getSimpleName();

    private String mSourceSite = "";
    private String mUrl = "";
    private String mItemCode = "";
    private String mOrder = "";
    private String mName = "";
    private String mVideoType = "";
    private long mLastModified = -1L;

    public String getSourceSite() {
        return mSourceSite;
    }

    public void setSourceSite(String sourceSite) {
        mSourceSite = sourceSite;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getItemCode() {
        return mItemCode;
    }

    public void setItemCode(String itemcode) {
        mItemCode = itemcode;
    }

    public String getOrder() {
        return mOrder;
    }

    public void setOrder(String _order) {
        this.mOrder = _order;
    }

    public String getName() {
        return mName;
    }

    public void setName(String _name) {
        this.mName = _name;
    }

    public String getVideoType() {
        return mVideoType;
    }

    public void setVideoType(String videoType) {
        this.mVideoType = videoType;
    }

    /**
     * Stamps lastModifiedTime with the clock at the moment of the call rather than with
     * mLastModified, so each call gives a fresh time.
     */
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("sourceSite", mSourceSite);
        cv.put("url", mUrl);
        cv.put("itemCode", mItemCode);
        cv.put("_order", mOrder);
        cv.put("name", mName);
        cv.put("videoType", mVideoType);
        cv.put("lastModifiedTime", System.currentTimeMillis());
        return cv;
    }

    /**
     * The cursor must already be positioned on a row; the lastModifiedTime column is not read, so
     * mLastModified keeps its -1 default.
     */
    public static SokuWatchedVideoItemEntity fromCursor(Cursor cursor) {
        SokuWatchedVideoItemEntity obj = new SokuWatchedVideoItemEntity();
        obj.setSourceSite(cursor.getString(cursor.getColumnIndex("sourceSite")));
        obj.setItemCode(cursor.getString(cursor.getColumnIndex("itemCode")));
        obj.setName(cursor.getString(cursor.getColumnIndex("name")));
        obj.setOrder(cursor.getString(cursor.getColumnIndex("_order")));
        obj.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        obj.setVideoType(cursor.getString(cursor.getColumnIndex("videoType")));
        return obj;
    }
}

/*
 * Holds one video item's display and catalogue fields, carries them between Android components as
 * a Parcelable, and flattens a subset into ContentValues for storage. The two picture-url setters
 * also refresh a matching digest, so each url and its digest stay paired after a set. The Parcel
 * constructor and writeToParcel must keep one shared field order. String fields start at non-null
 * defaults, so an item built with the no-argument constructor returns empty strings or a
 * placeholder rather than null.
 */
package com.eltevel.doubao.model.entity;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.eltevel.android.fw.util.Digest;

public class VideoItemEntity implements Parcelable {
    private static final String TAG = VideoItemEntity.class.getSimpleName();

    private String mCode = "";
    private String mPicUrl = "";
    private String mBigPicUrl = "";
    /**
     * Digest of mPicUrl, refreshed only by setPicUrl. The Parcel path copies the stored value as
     * it is and does not recompute it.
     */
    private String mPicUrlDigest = "";
    private String mBigPicUrlDigest = "";
    private String mDesc = "";
    /**
     * Unlike the other strings, this one starts at a visible placeholder, which getShortDesc
     * returns until setShortDesc replaces it.
     */
    private String mShortDesc = "no shortDesc";
    private String mId = "";
    private String mTitle = "";
    private String mSubTitle = "";
    private String mPubDate = "";
    private String mAlias = "";
    /**
     * Play and comment counts start at -1 rather than 0 and keep that value until their setters
     * run.
     */
    private int mPlayTimes = -1;
    private int mCommentCount = -1;
    /**
     * Total running time. toContentValues writes it only when it is above zero, so the default 0
     * leaves that column out.
     */
    private long mTotalTimes = 0;
    private String mChannleId = "";

    /**
     * Channel of the enclosing container. When it is null or empty, getContainerChannelId answers
     * with mChannleId instead.
     */
    private String mContainerChannelId = "";
    private String mSourceName = "";
    /**
     * This field is not written to the parcel, so a copy rebuilt from a Parcel has 0 here.
     */
    private int mContainerSourceType = 0;

    public int getmContainerSourceType() {
        return mContainerSourceType;
    }

    public void setContainerSourceType(int mContainerSourceType) {
        this.mContainerSourceType = mContainerSourceType;
    }

    private String mPlaylistCode = "";
    /**
     * Crosses the parcel as a one-element boolean array.
     */
    private boolean mLastWatched;

    /**
     * This flag is not written to the parcel either, so a copy rebuilt from a Parcel has false.
     */
    private boolean hasWatched;

    public boolean isHasWatched() {
        return hasWatched;
    }

    public void setHasWatched(boolean hasWatched) {
        this.hasWatched = hasWatched;
    }

    public VideoItemEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so moving or adding a field on only one side shifts every later value. For example,
     * subtitle is written before title and is also read before title here.
     */
    public VideoItemEntity(Parcel source) {
        mCode = source.readString();
        mPicUrl = source.readString();
        mBigPicUrl = source.readString();
        mPicUrlDigest = source.readString();
        mBigPicUrlDigest = source.readString();
        mDesc = source.readString();
        mShortDesc = source.readString();
        mId = source.readString();
        mSubTitle = source.readString();
        mTitle = source.readString();
        mPubDate = source.readString();
        mAlias = source.readString();
        mPlayTimes = source.readInt();
        mCommentCount = source.readInt();
        mTotalTimes = source.readLong();
        mChannleId = source.readString();
        mContainerChannelId = source.readString();
        mSourceName = source.readString();
        mPlaylistCode = source.readString();
        // The array length must match the one-element array that was written. readBooleanArray
        // fills it in place.
        boolean[] lastWatched = new boolean[1];
        source.readBooleanArray(lastWatched);
        mLastWatched = lastWatched[0];
    }

    @Override
    public int describeContents() {
        // No file descriptors are flattened, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCode);
        dest.writeString(mPicUrl);
        dest.writeString(mBigPicUrl);
        dest.writeString(mPicUrlDigest);
        dest.writeString(mBigPicUrlDigest);
        dest.writeString(mDesc);
        dest.writeString(mShortDesc);
        dest.writeString(mId);
        dest.writeString(mSubTitle);
        dest.writeString(mTitle);
        dest.writeString(mPubDate);
        dest.writeString(mAlias);
        dest.writeInt(mPlayTimes);
        dest.writeInt(mCommentCount);
        dest.writeLong(mTotalTimes);
        dest.writeString(mChannleId);
        dest.writeString(mContainerChannelId);
        dest.writeString(mSourceName);
        dest.writeString(mPlaylistCode);
        // Wraps the single flag in a one-element array to match the readBooleanArray call on the
        // read side.
        dest.writeBooleanArray(new boolean[]{
                mLastWatched
        });
    }

    /**
     * Static creator that the Android Parcelable contract looks up. createFromParcel delegates to
     * the Parcel constructor, and newArray only allocates.
     */
    public static final Parcelable.Creator<VideoItemEntity> CREATOR = new Creator<VideoItemEntity>() {

        @Override
        public VideoItemEntity[] newArray(int size) {
            return new VideoItemEntity[size];
        }

        @Override
        public VideoItemEntity createFromParcel(Parcel source) {
            return new VideoItemEntity(source);
        }
    };

    public String getCode() {
        return mCode;
    }

    public void setCode(String mCode) {
        this.mCode = mCode;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public String getPicUrlDigest() {
        return mPicUrlDigest;
    }

    public void setPicUrl(String mPicUrl) {
        this.mPicUrl = mPicUrl;
        // Recomputes the digest from the new url on every call, so the url and its digest match
        // once this setter returns.
        this.mPicUrlDigest = Digest.digest(mPicUrl);
    }

    public String getBigPicUrl() {
        return mBigPicUrl;
    }

    public String getBigPicUrlDigest() {
        return mBigPicUrlDigest;
    }

    public void setBigPicUrl(String url) {
        this.mBigPicUrl = url;
        // Keeps the same url and digest pairing as setPicUrl, for the large picture.
        this.mBigPicUrlDigest = Digest.digest(url);
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    public void setShortDesc(String shortDesc) {
        mShortDesc = shortDesc;
    }

    public String getShortDesc() {
        return mShortDesc;
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    /**
     * get item subTitle
     */
    public String getSubTitle() {
        return mSubTitle;
    }

    /**
     * set item subTitle
     */
    public void setSubTitle(String subTitle) {
        this.mSubTitle = subTitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getPubDate() {
        return mPubDate;
    }

    public void setPubDate(String date) {
        this.mPubDate = date;
    }

    public String getAlias() {
        return mAlias;
    }

    public void setAlias(String alias) {
        this.mAlias = alias;
    }

    /**
     * set item play times
     */
    public void setPlayTimes(int times) {
        this.mPlayTimes = times;
    }

    /**
     * get item play times
     */
    public int getPlayTimes() {
        return mPlayTimes;
    }

    /**
     * set item comment count
     */
    public void setCommentCount(int count) {
        this.mCommentCount = count;
    }

    /**
     * get item comment count
     */
    public int getCommentCount() {
        return mCommentCount;
    }

    /**
     * get item total time
     */
    public long getTotalTime() {
        return mTotalTimes;
    }

    /**
     * set item total time
     */
    public void setTotalTime(long total) {
        mTotalTimes = total;
    }

    /**
     * set container channel id
     *
     * @param id container for this item channel id
     */
    public void setContainerChannelId(String id) {
        mContainerChannelId = id;
    }

    /**
     * get container channel id, falling back to the item channel id when empty
     */
    public String getContainerChannelId() {
        // The null check runs first, so length() is never called on null. Example: a container of
        // "" with a channel of "7" returns "7", while a container of "9" returns "9".
        return (mContainerChannelId == null || mContainerChannelId.length() == 0) ? mChannleId
                : mContainerChannelId;
    }

    public void setChannelId(String id) {
        mChannleId = id;
    }

    public String getChannelId() {
        return mChannleId;
    }

    public String getPlaylistCode() {
        return mPlaylistCode;
    }

    public void setPlaylistCode(String playlistCode) {
        mPlaylistCode = playlistCode;
    }

    public void setLastWatched(boolean watched) {
        mLastWatched = watched;
    }

    public boolean lastWatched() {
        return mLastWatched;
    }

    /**
     * return this item location source
     */
    public String getSourceName() {
        return mSourceName;
    }

    /**
     * @param sourceName this item location source
     */
    public void setSourceName(String sourceName) {
        this.mSourceName = sourceName;
    }

    @Override
    public String toString() {
        // Only code, playlist code, title, subtitle and picture url are included, separated by
        // tabs. All other fields are left out.
        return "mCode:" + mCode + "\t" + "mPlaylistCode" + mPlaylistCode + "\t" + "mTitle"
                + mTitle + "\t" + "mSubTitle: " + mSubTitle + "\t" + "mPicUrl: " + mPicUrl;
    }

    public ContentValues toContentValues() {
        // Builds a row keyed by column names. Ten keys are always put, plus totalTime when it is
        // positive. Picture digests, descriptions, counts and the watched flags never appear.
        ContentValues values = new ContentValues();
        values.put("itemCode", getCode());
        values.put("picUrl", getPicUrl());
        values.put("title", getTitle());
        values.put("subTitle", getSubTitle());
        values.put("itemId", getId());
        values.put("playlistCode", getPlaylistCode());
        values.put("alias", getAlias());
        values.put("sourceName", getSourceName());
        values.put("channelId", getChannelId());
        // Goes through the getter, so this column holds the item's own channel whenever no
        // container channel is set.
        values.put("container_channel_id",
                getContainerChannelId());
        long totalTime = getTotalTime();
        // Example: a totalTime of 0 or -5 adds no totalTime key, while 300 stores 300 as a long.
        if (totalTime > 0) {
            values.put("totalTime", totalTime);
        }

        return values;
    }
}

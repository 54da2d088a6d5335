/*
 * Holds the list-level data of one video and moves it between Android components as a Parcel. The
 * Parcel constructor and writeToParcel handle the same nine fields in the same order.
 * mClearPlayUrl, mPodcast, mTags and mDescription are not parcelled and come back as "". Every
 * field starts as an empty string.
 */
package com.eltevel.videostore.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频实体类
 *
 */
public class VideoEntity implements Parcelable {
	private String mItemid = "";
	private String mOrigin = "";
	private String mIshd = "";
	private String mPicUrl = "";
	private String mTitle = "";
	private String mTotalTime = "";
	private String mPlayTimes = "";
	private String mLevel = "";
	/**
	 * mDesc and mDescription are separate fields. toString, getDesc and the Parcel use mDesc,
	 * while getmDescription and setmDescription use mDescription.
	 */
	private String mDesc = "";
	private String mClearPlayUrl = "";
	private String mPodcast = "";
	private String mTags = "";
	private String mDescription = "";
	
	public VideoEntity() {
	}

	public VideoEntity(Parcel in) {
		mItemid = in.readString();
		mOrigin = in.readString();
		mIshd = in.readString();
		mPicUrl = in.readString();
		mTitle = in.readString();
		mTotalTime = in.readString();
		mPlayTimes = in.readString();
		mLevel = in.readString();
		// Reading stops at mDesc to match writeToParcel. A new parcelled field must go at the same
		// position in both methods.
		mDesc = in.readString();
	}
	
	public String getmPodcast() {
		return mPodcast;
	}

	public void setmPodcast(String mPodcast) {
		this.mPodcast = mPodcast;
	}

	public String getmTags() {
		return mTags;
	}

	public void setmTags(String mTags) {
		this.mTags = mTags;
	}

	public String getmDescription() {
		return mDescription;
	}

	public void setmDescription(String mDescription) {
		this.mDescription = mDescription;
	}

	public String getDesc() {
		return mDesc;
	}

	public void setDesc(String desc) {
		this.mDesc = desc;
	}

	public String getItemid() {
		return mItemid;
	}

	public void setItemid(String itemid) {
		this.mItemid = itemid;
	}

	public String getOrigin() {
		return mOrigin;
	}

	public void setOrigin(String origin) {
		this.mOrigin = origin;
	}

	public String getIshd() {
		return mIshd;
	}

	public void setIshd(String ishd) {
		this.mIshd = ishd;
	}

	public String getPicurl() {
		return mPicUrl;
	}

	public void setPicurl(String picurl) {
		this.mPicUrl = picurl;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getTotaltime() {
		return mTotalTime;
	}

	public void setTotaltime(String totaltime) {
		this.mTotalTime = totaltime;
	}

	public String getPlayTimes() {
		return mPlayTimes;
	}

	public void setPlayTimes(String times) {
		this.mPlayTimes = times;
	}

	public String getLevel() {
		return mLevel;
	}

	public void setLevel(String level) {
		this.mLevel = level;
	}

	/**
	 * This URL is set only through this setter and is lost when the object goes through a Parcel.
	 */
	public void setClearPlayUrl(String url) {
		mClearPlayUrl = url;
	}
	public String getClearPlayUrl() {
		return mClearPlayUrl;
	}

	@Override
	public String toString() {
		return "itemId: " + mItemid + "\ttitle: " + mTitle + "\tdesc: " + mDesc;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the fields in the same order the Parcel constructor reads them; changing the order of
	 * either one breaks unparceling.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mItemid);
		dest.writeString(mOrigin);
		dest.writeString(mIshd);
		dest.writeString(mPicUrl);
		dest.writeString(mTitle);
		dest.writeString(mTotalTime);
		dest.writeString(mPlayTimes);
		dest.writeString(mLevel);
		dest.writeString(mDesc);
	}

	/**
	 * Rebuilds VideoEntity objects and arrays from a Parcel through the Parcel constructor.
	 */
	public static final Parcelable.Creator<VideoEntity> CREATOR = new Creator<VideoEntity>() {

		@Override
		public VideoEntity createFromParcel(Parcel in) {
			return new VideoEntity(in);
		}

		@Override
		public VideoEntity[] newArray(int size) {
			return new VideoEntity[size];
		}
	};
}

/*
 * Holds the detail of one video: artwork, title, play counts, fluency, clear and download URLs
 * with sizes, transcodes and share links. Only nine fields travel through a Parcel; writeToParcel
 * writes them and the Parcel constructor reads them back in the same order. canPlay decides
 * playability from the clear and fluency URLs. Several fields have two accessor pairs, one with an
 * m prefix and one without, that read and write the same field.
 */
package com.eltevel.videostore.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.eltevel.doubao.model.entity.ResponseEntity;

public class VideoDetailEntity extends ResponseEntity implements Parcelable
{
	/**
	 * Every field starts as "", so a freshly built object returns no nulls. Setters and Parcel
	 * reads can still store null.
	 */
	private String mPicurl = "";
	private String mTitle = "";
	private String mPodcast = "";
	private String mLevel = "";
	private String mTotaltime = "";
	private String mPlayTimes = "";
	private String mDigcount = "";
	/**
	 * canPlay inspects these fluency and clear play URLs. Each has a matching size string.
	 */
	private String mFluency_url = "";
	private String mFluency_url_size = "";
	private String mClear_url = "";
	private String mClear_url_size = "";
	private String mDownloadurl = "";
	private String mDownloadurl_size = "";
	private String mDescription = "";
	private String mTags = "";
	private String mItemid = "";
	private String mOrigin = "";
	private String mIshd = "";
	private String mColumnid = "";
	private String mFluency_transcode = "";
	private String mClear_transcode = "";
	/**
	 * These share links, like the URLs and sizes, are not written to a Parcel. They come back as
	 * "" after unparceling.
	 */
	private String mSmsshareurl = "";
	private String mEmailshareurl = "";

	public VideoDetailEntity()
	{
	}

	/**
	 * Reads the nine parcelled fields in the order writeToParcel writes them. Every other field
	 * keeps its "" default.
	 */
	public VideoDetailEntity(Parcel in)
	{
		this.mItemid = in.readString();
		this.mOrigin = in.readString();
		this.mIshd = in.readString();
		this.mPicurl = in.readString();
		this.mTitle = in.readString();
		this.mTotaltime = in.readString();
		this.mPlayTimes = in.readString();
		this.mLevel = in.readString();
		this.mDescription = in.readString();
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

	/**
	 * getItemid and getmItemid read the same field. Likewise, the unprefixed and m-prefixed pairs
	 * for origin, ishd, picurl, title, totaltime, playTimes and level share one field each, so a
	 * value set through one is seen by the other.
	 */
	public String getItemid() {
		return mItemid;
	}

	public void setItemid(String itemid) {
		this.mItemid = itemid;
	}

	public String getOrigin()
	{
		return mOrigin;
	}

	public void setOrigin(String origin)
	{
		this.mOrigin = origin;
	}

	public String getIshd()
	{
		return mIshd;
	}

	public void setIshd(String ishd)
	{
		this.mIshd = ishd;
	}

	public String getPicurl()
	{
		return mPicurl;
	}

	public void setPicurl(String picurl)
	{
		this.mPicurl = picurl;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public void setTitle(String title)
	{
		this.mTitle = title;
	}

	public String getTotaltime()
	{
		return mTotaltime;
	}

	public void setTotaltime(String totaltime)
	{
		this.mTotaltime = totaltime;
	}

	public String getPlayTimes()
	{
		return mPlayTimes;
	}

	public void setPlayTimes(String times)
	{
		this.mPlayTimes = times;
	}

	public String getLevel()
	{
		return mLevel;
	}

	public void setLevel(String level)
	{
		this.mLevel = level;
	}

	
	@Override
    public String toString()
    {
	    // A tab-separated debug form; for example, item 42 titled A with description B gives
	    // "itemId: 42", a tab, "title: A", a tab, "desc: B".
	    return "itemId: " + mItemid +"\ttitle: " + mTitle +"\tdesc: " + mDescription;
    }

	/**
	 * Returns 0 because no file descriptors are written to the Parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the Parcel constructor. mPodcast, mTags, mDigcount, mColumnid
		// and the URL, size, transcode and share fields are not written.
		dest.writeString(mItemid);
		dest.writeString(mOrigin);
		dest.writeString(mIshd);
		dest.writeString(mPicurl);
		dest.writeString(mTitle);
		dest.writeString(mTotaltime);
		dest.writeString(mPlayTimes);
		dest.writeString(mLevel);
		dest.writeString(mDescription);
	}
	
	/**
	 * Android uses this CREATOR to rebuild VideoDetailEntity objects and arrays from a Parcel,
	 * through the Parcel constructor.
	 */
	public static final Parcelable.Creator<VideoDetailEntity> CREATOR = new Creator<VideoDetailEntity>() {

		@Override
		public VideoDetailEntity createFromParcel(Parcel in) {
			return new VideoDetailEntity(in);
		}

		@Override
		public VideoDetailEntity[] newArray(int size) {
			return new VideoDetailEntity[size];
		}
	};

	public String getmPicurl() {
		return mPicurl;
	}

	public void setmPicurl(String mPicurl) {
		this.mPicurl = mPicurl;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmLevel() {
		return mLevel;
	}

	public void setmLevel(String mLevel) {
		this.mLevel = mLevel;
	}

	public String getmTotaltime() {
		return mTotaltime;
	}

	public void setmTotaltime(String mTotaltime) {
		this.mTotaltime = mTotaltime;
	}

	public String getmPlayTimes() {
		return mPlayTimes;
	}

	public void setmPlayTimes(String mPlayTimes) {
		this.mPlayTimes = mPlayTimes;
	}

	public String getmDigcount() {
		return mDigcount;
	}

	public void setmDigcount(String mDigcount) {
		this.mDigcount = mDigcount;
	}

	public String getmFluency_url() {
		return mFluency_url;
	}

	public void setmFluency_url(String mFluency_url) {
		this.mFluency_url = mFluency_url;
	}

	public String getmFluency_url_size() {
		return mFluency_url_size;
	}

	public void setmFluency_url_size(String mFluency_url_size) {
		this.mFluency_url_size = mFluency_url_size;
	}

	public String getmClear_url() {
		return mClear_url;
	}

	public void setmClear_url(String mClear_url) {
		this.mClear_url = mClear_url;
	}

	public String getmClear_url_size() {
		return mClear_url_size;
	}

	public void setmClear_url_size(String mClear_url_size) {
		this.mClear_url_size = mClear_url_size;
	}

	public String getmDownloadurl() {
		return mDownloadurl;
	}

	public void setmDownloadurl(String mDownloadurl) {
		this.mDownloadurl = mDownloadurl;
	}

	public String getmDownloadurl_size() {
		return mDownloadurl_size;
	}

	public void setmDownloadurl_size(String mDownloadurl_size) {
		this.mDownloadurl_size = mDownloadurl_size;
	}

	public String getmItemid() {
		return mItemid;
	}

	public void setmItemid(String mItemid) {
		this.mItemid = mItemid;
	}

	public String getmOrigin() {
		return mOrigin;
	}

	public void setmOrigin(String mOrigin) {
		this.mOrigin = mOrigin;
	}

	public String getmIshd() {
		return mIshd;
	}

	public void setmIshd(String mIshd) {
		this.mIshd = mIshd;
	}

	public String getmColumnid() {
		return mColumnid;
	}

	public void setmColumnid(String mColumnid) {
		this.mColumnid = mColumnid;
	}

	public String getmFluency_transcode() {
		return mFluency_transcode;
	}

	public void setmFluency_transcode(String mFluency_transcode) {
		this.mFluency_transcode = mFluency_transcode;
	}

	public String getmClear_transcode() {
		return mClear_transcode;
	}

	public void setmClear_transcode(String mClear_transcode) {
		this.mClear_transcode = mClear_transcode;
	}

	public String getmSmsshareurl() {
		return mSmsshareurl;
	}

	public void setmSmsshareurl(String mSmsshareurl) {
		this.mSmsshareurl = mSmsshareurl;
	}

	public String getmEmailshareurl() {
		return mEmailshareurl;
	}

	public void setmEmailshareurl(String mEmailshareurl) {
		this.mEmailshareurl = mEmailshareurl;
	}
	
	/**
	 * 该视频是否可以播放
	 * @return true可以播放
	 */
	public boolean canPlay() {
		// A URL counts only when it is longer than four characters, so "" and null fail. For
		// example, a clear URL of "abcd" fails, but a fluency URL of "abcde" still makes this
		// return true. After unparceling, both URLs are "", so the result is false.
		return (mClear_url != null && mClear_url.length() > 4) ||
				(mFluency_url != null && mFluency_url.length() > 4);		
	}
}

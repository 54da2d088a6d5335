/*
 * Describes one store category (id, name, an order value, paging info, programs and banners) and
 * moves it between Android components as a Parcel. The Parcel constructor reads fields in exactly
 * the order writeToParcel writes them: id, name, mTudouChId, order, page, programs, banners. Those
 * two methods must therefore change together. getIconIdByCategoryId maps the category id to a
 * drawable through the TYPE_ constants.
 */
package com.eltevel.videostore.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.eltevel.doubao.model.entity.PageResEntity;
import com.eltevel.videostore.R;

import java.util.ArrayList;
import java.util.List;

public class StoreCategoryEntity implements Parcelable {

	/**
	 * These are the values of mId that getIconIdByCategoryId recognises; every other id gets the
	 * default icon.
	 */
	public static final int TYPE_ALL = 0;
	public static final int TYPE_ENTERTAINMENT = 1;
	public static final int TYPE_HAPPY = 5;
	public static final int TYPE_CARTOON = 9;
	public static final int TYPE_GAME = 10;
	public static final int TYPE_MUSIC = 14;
	public static final int TYPE_SPORTS = 15;
	public static final int TYPE_MOVIE = 22;
	public static final int TYPE_EDUCATION = 25;
	public static final int TYPE_TV = 30;// 电视剧
	public static final int TYPE_VARIETY = 31;
	private int mId;
	private String mName;
	private int mTudouChId;
	private int mCategoryOrder;
	private PageResEntity mPage;
	/**
	 * Both lists are null on an object made with the no-arg constructor until a setter is called.
	 */
	private List<ProgramEntity> mPrograms;
	private List<BannerEntity> mBanners;
	private int mIconId;

	public List<BannerEntity> getmBanners() {
		return mBanners;
	}

	public void setmBanners(List<BannerEntity> mBanners) {
		this.mBanners = mBanners;
	}

	public PageResEntity getPageInfo() {
		return mPage;
	}

	public void setPageInfo(PageResEntity pageInfo) {
		this.mPage = pageInfo;
	}

	public List<ProgramEntity> getmPrograms() {
		return mPrograms;
	}

	public void setmPrograms(List<ProgramEntity> mPrograms) {
		this.mPrograms = mPrograms;
	}

	public int getmCategoryOrder() {
		return mCategoryOrder;
	}

	public void setmCategoryOrder(int mCategoryOrder) {
		this.mCategoryOrder = mCategoryOrder;
	}

	/**
	 * Android finds this static CREATOR by name to rebuild the object from a Parcel. It hands the
	 * work to the Parcel constructor and builds typed arrays for newArray.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		@Override
		public Object createFromParcel(Parcel source) {
			return new StoreCategoryEntity(source);
		}

		@Override
		public Object[] newArray(int size) {
			return new StoreCategoryEntity[size];
		}
	};

	public StoreCategoryEntity(Parcel source) {
		mId = source.readInt();
		mName = source.readString();
		mTudouChId = source.readInt();
		mCategoryOrder = source.readInt();
		// The class loader lets the Parcel instantiate PageResEntity. A null page written by
		// writeParcelable reads back as null.
		mPage = source.readParcelable(PageResEntity.class.getClassLoader());
		// The lists are created first because readTypedList fills an existing list rather than
		// returning a new one.
		mPrograms = new ArrayList<ProgramEntity>();
		mBanners = new ArrayList<BannerEntity>();
		// Programs must be read before banners, mirroring writeToParcel. Swapping them would feed
		// banner data to ProgramEntity.CREATOR.
		source.readTypedList(mPrograms, ProgramEntity.CREATOR);
		source.readTypedList(mBanners, BannerEntity.CREATOR);
	}

	public StoreCategoryEntity() {

	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public int getmId() {
		return mId;
	}

	public int getmTudouChId() {
		return mTudouChId;
	}

	public void setmTudouChId(int mTudouChId) {
		this.mTudouChId = mTudouChId;
	}

	public void setmId(int mId) {
		this.mId = mId;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written to the Parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the Parcel constructor's read order exactly; a mismatch
		// shifts every later field. mIconId is not written.
		dest.writeInt(mId);
		dest.writeString(mName);
		dest.writeInt(mTudouChId);
		dest.writeInt(mCategoryOrder);
		dest.writeParcelable(mPage, flags);
		dest.writeTypedList(mPrograms);
		dest.writeTypedList(mBanners);
	}

	/**
	 * Returns the drawable for a known TYPE_ id; for example, mId 22 gives icon_category_movie.
	 * Any id not listed, such as 2, falls through to icon_category_default.
	 */
	public int getIconIdByCategoryId() {
		int iconId;
		switch (this.mId) {
		case StoreCategoryEntity.TYPE_ALL:
			iconId = R.drawable.icon_category_all;
			break;
		case StoreCategoryEntity.TYPE_ENTERTAINMENT:
			iconId = R.drawable.icon_category_entertainment;
			break;
		case StoreCategoryEntity.TYPE_HAPPY:
			iconId = R.drawable.icon_category_happy;
			break;
		case StoreCategoryEntity.TYPE_MUSIC:
			iconId = R.drawable.icon_category_music;
			break;
		case StoreCategoryEntity.TYPE_CARTOON:
			iconId = R.drawable.icon_category_cartoon;
			break;
		case StoreCategoryEntity.TYPE_TV:
			iconId = R.drawable.icon_category_tv;
			break;
		case StoreCategoryEntity.TYPE_MOVIE:
			iconId = R.drawable.icon_category_movie;
			break;
		case StoreCategoryEntity.TYPE_VARIETY:
			iconId = R.drawable.icon_category_variety;
			break;
		case StoreCategoryEntity.TYPE_EDUCATION:
			iconId = R.drawable.icon_category_education;
			break;
		case StoreCategoryEntity.TYPE_GAME:
			iconId = R.drawable.icon_category_game;
			break;
		case StoreCategoryEntity.TYPE_SPORTS:
			iconId = R.drawable.icon_category_sports;
			break;
		default:
			iconId = R.drawable.icon_category_default;
			break;
		}
		return iconId;
	}
}

/*
 * Search result that adds a suggested word and a hot-word flag to ProgramEntity. Its Parcel form
 * is the parent's fields followed by suggestWord, so writeToParcel and the Parcel constructor must
 * keep that order. isHotWord is not parceled and comes back false.
 */
package com.eltevel.videostore.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchEntity extends ProgramEntity {

	private String suggestWord;
	private boolean isHotWord;
	/**
	 * Parcelable 对象反序列化 
	 */
	
	public static Parcelable.Creator CREATOR = new Parcelable.Creator() {

		@Override
		public Object createFromParcel(Parcel source) {
			return new SearchEntity(source);
		}

		@Override
		public Object[] newArray(int size) {
			return new SearchEntity[size];
		}
		
	};
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(suggestWord);
	}

	public SearchEntity() {
		super();
	}

	public SearchEntity(String suggestWord) {
		super();
		this.suggestWord = suggestWord;
	}
	
	/**
	 * The parent reader must run first so that the stream position sits at suggestWord.
	 */
	public SearchEntity(Parcel in) {
		super(in);
		suggestWord = in.readString();
	}

	public String getSuggestWord() {
		return suggestWord;
	}

	public void setSuggestWord(String suggestWord) {
		this.suggestWord = suggestWord;
	}

	public boolean isHotWord() {
		return isHotWord;
	}

	public void setHotWord(boolean isHotWord) {
		this.isHotWord = isHotWord;
	}
	
}

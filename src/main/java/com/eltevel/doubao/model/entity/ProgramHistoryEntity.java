/*
 * Holds one program history record (url, item code, index, name, video type, last watch time and
 * position) plus two SourceSiteEntity snapshots, and moves it through two encodings: an Android
 * Parcel and a compact byte array built with DataOutputStream. Each encoding has a writer and a
 * reader that must keep the same field order. The byte form nests each site's own toBytes output
 * behind a length prefix. sync lets the newer site snapshot replace the older one.
 */
package com.eltevel.doubao.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ProgramHistoryEntity implements Parcelable,ISimpleSerializable{
	private SourceSiteEntity oldSourceSiteData;
	private SourceSiteEntity newSourceSiteData;
	private String mUrl = "";
	/**
	 * These strings start as "" and their setters turn null into "", which keeps the writeUTF
	 * calls in toBytes from receiving null.
	 */
	private String mItemCode = "",mIndex = "",mName = "";
	/**
	 * -1 marks a time or position that has not been set.
	 */
	private long mLastWatchTime = -1;
	private long  mLastWatchPosition = -1;
	private int videoType;
	public ProgramHistoryEntity(){
	}
	/**
	 * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
	 * every later value onto the wrong field.
	 */
	public ProgramHistoryEntity(Parcel in){
		oldSourceSiteData = in.readParcelable(SourceSiteEntity.class.getClassLoader());
		newSourceSiteData = in.readParcelable(SourceSiteEntity.class.getClassLoader());
		mUrl = in.readString();
		mItemCode = in.readString();
		mIndex = in.readString();
		mName = in.readString();
		videoType = in.readInt();
		mLastWatchTime = in.readLong();
	}
	public long getLastWatchTime() {
		return mLastWatchTime;
	}
	public void setLastWatchTime(long lastWatchTime) {
		mLastWatchTime = lastWatchTime;
	}
	public long getLastWatchPosition() {
		return mLastWatchPosition;
	}
	public void setLastWatchPosition(long lastWatchPosition) {
		mLastWatchPosition = lastWatchPosition;
	}
	public SourceSiteEntity getOldSiteData() {
		return oldSourceSiteData;
	}
	public void setOldSiteData(SourceSiteEntity siteData) {
		this.oldSourceSiteData = siteData;
	}
	public SourceSiteEntity getNewSiteData() {
		return newSourceSiteData;
	}
	public void setNewSiteData(SourceSiteEntity siteData) {
		this.newSourceSiteData = siteData;
	}
	public String getUrl() {
		return mUrl;
	}
	public void setUrl(String url) {
		this.mUrl = url != null ? url : "";
	}
	public String getItemCode() {
		return mItemCode;
	}
	public void setItemCode(String itemCode) {
		mItemCode = itemCode != null ? itemCode : "";
	}
	public String getIndex() {
		return mIndex;
	}
	public void setIndex(String index) {
		mIndex = index != null ? index : "";
	}
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		mName = name != null ? name: "";
	}
	public int getVideoType() {
		return videoType;
	}
	public void setVideoType(int videoType) {
		this.videoType = videoType;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(oldSourceSiteData, flags);
		dest.writeParcelable(newSourceSiteData, flags);
		dest.writeString(mUrl);
		dest.writeString(mItemCode);
		dest.writeString(mIndex);
		dest.writeString(mName);
		dest.writeInt(videoType);
		dest.writeLong(mLastWatchTime);
	}
	

	/**
	 * Lets Parcel rebuild instances through the Parcel constructor and allocate typed arrays.
	 */
	public static final Creator CREATOR = new Creator(){

		@Override
		public Object createFromParcel(Parcel in) {
			return new ProgramHistoryEntity(in);
		}

		@Override
		public Object[] newArray(int size) {
			return new ProgramHistoryEntity[size];
		}
		
	};

	/**
	 * Layout: four UTF strings, each with a 2-byte length prefix, then videoType (4 bytes) and
	 * last watch time (8 bytes), then for each site an int length and that many bytes, or -1 with
	 * no bytes when the site is null. With all strings empty and both sites null the result is
	 * 2*4+4+8+4+4 = 28 bytes. Returns null if any write throws.
	 */
	@Override
	public byte[] toBytes() {
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			dos.writeUTF(mUrl);
			dos.writeUTF(mItemCode);
			dos.writeUTF(mIndex);
			dos.writeUTF(mName);
			dos.writeInt(videoType);
			dos.writeLong(mLastWatchTime);
			if (oldSourceSiteData!=null) {
				byte[] siteDatas = oldSourceSiteData.toBytes();
				dos.writeInt(siteDatas.length);
				dos.write(siteDatas, 0, siteDatas.length);
			}
			else {
				dos.writeInt(-1);
			}
			if (newSourceSiteData!=null) {
				byte[] siteDatas = newSourceSiteData.toBytes();
				dos.writeInt(siteDatas.length);
				dos.write(siteDatas, 0, siteDatas.length);
			}
			else {
				dos.writeInt(-1);
			}
			return baos.toByteArray();
		} catch (IOException e) {
			Log.e(getClass().getSimpleName()," serialize error!!");
			return null;
		}
		finally {
			if (baos!=null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (dos!=null) {
				try {
					dos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Reads the toBytes layout back in the same order. A site length of zero or less leaves that
	 * site field as it was, so a -1 from a null site does not clear an existing value. On a read
	 * error the error is only logged; fields read before it keep their new values and the rest
	 * keep their old ones.
	 */
	@Override
	public void createFromBytes(byte[] datas) {
		ByteArrayInputStream bin = null;
		DataInputStream din = null;
		try {
			bin = new ByteArrayInputStream(datas);
			din = new DataInputStream(bin);
			mUrl = din.readUTF();
			mItemCode = din.readUTF();
			mIndex = din.readUTF();
			mName = din.readUTF();
			videoType = din.readInt();
			mLastWatchTime = din.readLong();
			int siteLen = din.readInt();
			if (siteLen>0) {
				oldSourceSiteData = new SourceSiteEntity();
				byte[] site = new byte[siteLen];
				din.read(site);
				oldSourceSiteData.createFromBytes(site);
			}
			siteLen = din.readInt();
			if (siteLen>0) {
				newSourceSiteData = new SourceSiteEntity();
				byte[] site = new byte[siteLen];
				din.read(site);
				newSourceSiteData.createFromBytes(site);
			}
		} catch (IOException e) {
			Log.e(getClass().getSimpleName()," deserialize error!!");
		}
		finally {
			if (bin!=null) {
				try {
					bin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (din!=null) {
				try {
					din.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		
		}
	}
	/**
	 * Assigns by reference, so both fields then point at the same object. With no new snapshot the
	 * old one is kept.
	 */
	public void sync(){
		if (newSourceSiteData!=null) {
			setOldSiteData(newSourceSiteData);
		}
	}
	
}

/*
 * Holds one program or single video with its listing fields, detail-page strings, play sources and
 * a default history entry, and converts it between three forms. writeToParcel and the Parcel
 * constructor pass it between Android components. toBytes and createFromBytes pack it into a byte
 * array, with the default history's own bytes appended. The two ContentValues builders produce
 * database rows. In each pair the read order must match the write order exactly. equals and
 * hashCode treat source type plus source id as identity, fill copies another instance's fields in,
 * and merge takes over only its update counters.
 */
package com.eltevel.videostore.entity;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.eltevel.android.fw.util.Digest;
import com.eltevel.doubao.model.entity.ActorsEntity;
import com.eltevel.doubao.model.entity.ISimpleSerializable;
import com.eltevel.doubao.model.entity.ProgramHistoryEntity;
import com.eltevel.doubao.model.entity.SourceSiteEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProgramEntity implements Parcelable, ISimpleSerializable{
	
	private boolean isCollected = false;
	private String mSourceCode = "";
	private String mDesc = "";
	private String mCoverUrl = "";
	private int mItems = 0;
	private int mSourceId = 0;
	private int mCategoryId = 0;
	protected String mProgramName = "";
	private int mSourceType = 0;
	private int mSubscribies = 0;
	private int mShowType = 0;
	public int mNewCount;
	public int mState;
	private String mDbId;
	/**
	 * Derived rather than set directly: setCoverUrl recomputes it from the trimmed cover URL. It
	 * is parceled but left out of toBytes, and createFromBytes rebuilds it by calling setCoverUrl.
	 */
	private String mDigest = "";
	private String mlastPlayedTime = "";
	protected String mDownloadUrl = "";
    private boolean installed;
	private String mChannelId = "";
	
	//for video detail show
	private String mAlbumId = "";
	private String mPlaylistCount = "";
	private String mPlaytimes = "";
	private String mScore = "";
	private String mTotalNum = "";
	
	//whether this entry is a single video rather than a program
	private boolean isSingleVideo = false;
	//default play source
	private ProgramHistoryEntity defaultSourceEntity;
	private List<SourceSiteEntity> sourceSites;
	
	private List<ActorsEntity> actors;
	private List<String> videoTypes;
	
	private int isPay;//是否收费节目
	
	//设置是否收费标记
	public void setPay(int isPay) {
		this.isPay = isPay;
	}
	
	/**
	 * Only the value 1 counts as paid; any other int, including the default 0, reads as false.
	 */
	public boolean isPay() {
		return isPay == 1;
	}
	
	private boolean hasPlaySource;
	
	public boolean isHasPlaySource() {
		return hasPlaySource;
	}

	public void setHasPlaySource(boolean hasPlaySource) {
		this.hasPlaySource = hasPlaySource;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getPlayLink() {
		return playLink;
	}

	public void setPlayLink(String playLink) {
		this.playLink = playLink;
	}

	private String duration;
	private String playLink;
	
	public boolean isSingleVideo() {
		return isSingleVideo;
	}

	public void setSingleVideo(boolean isSingleVideo) {
		this.isSingleVideo = isSingleVideo;
	}

	public ProgramHistoryEntity getDefaultSourceEntity() {
		return defaultSourceEntity;
	}

	public void setDefaultSourceEntity(ProgramHistoryEntity defaultSourceEntity) {
		this.defaultSourceEntity = defaultSourceEntity;
	}

	public List<SourceSiteEntity> getSourceSites() {
		return sourceSites;
	}

	public void setSourceSites(List<SourceSiteEntity> sourceSites) {
		this.sourceSites = sourceSites;
	}

	public List<String> getVideoTypes(){
		return videoTypes;
	}
	
	public void setVideoTypes(ArrayList<String> videoTypes){
		this.videoTypes = videoTypes;
	}
	
	public List<ActorsEntity> getActors() {
		return actors;
	}

	public void setActors(ArrayList<ActorsEntity> actors) {
		this.actors = actors;
	}

	public ProgramEntity() {
	}
	
	public boolean isInstalled() {
		return installed;
	}

	public String getAlbumId() {
		return mAlbumId;
	}
	
	public String getPlaylistCount() {
		return mPlaylistCount;
	}

	public String getPlaytimes() {
		return mPlaytimes;
	}

	public String getScore() {
		return mScore;
	}

	public String getTotalNum() {
		return mTotalNum;
	}
	
	public void setAlbumId(String albumId) {
		mAlbumId = albumId;
	}
	
	public void setPlaylistCount(String playlistCount) {
		mPlaylistCount = playlistCount;
	}

	public void setPlaytimes(String playTimes) {
		mPlaytimes = playTimes;
	}

	public void setScore(String score) {
		mScore = score;
	}

	public void setTotalNum(String totalNum) {
		mTotalNum = totalNum;
	}
	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public String getDownloadUrl() {
		return mDownloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		mDownloadUrl = downloadUrl;
	}
	
	public int getCategoryId() {
		return mCategoryId;
	}

	public void setCategoryId(int categoryId) {
		mCategoryId = categoryId;
	}
	
	public String getChannelId() {
		return mChannelId;
	}

	public void setChannelID(String mChannelId) {
		this.mChannelId = mChannelId;
	}
	

	public int getNewCount() {
		return mNewCount;
	}

	public void setNewCount(int newCount) {
		this.mNewCount = newCount;
	}
	
	public int getState() {
		return mState;
	}

	public void setState(int state) {
		this.mState = state;
	}
	

	
	public boolean isCollected() {
		return isCollected;
	}

	public void setCollected(boolean isCollected) {
		this.isCollected = isCollected;
	}

	public String getLastPlayedTime (){
		return mlastPlayedTime;
	}
	
	public void setLastPlayedTime(String lastAddTime) {
		this.mlastPlayedTime = lastAddTime;
	}
	
	public String getDbId(){
		return mDbId;
	}
	
	public void setDbId(String id){
		mDbId = id;
	}
	
	public String getDigest() {
		return mDigest;
	}

	public String getSourceCode() {
		return mSourceCode;
	}

	public void setSourceCode(String sourceCode) {
		this.mSourceCode = sourceCode;
	}

	public String getDesc() {
		return mDesc;
	}

	public void setDesc(String desc) {
		this.mDesc = desc;
	}

	public String getCoverUrl() {
		return mCoverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		// trim() throws NullPointerException on a null URL before mDigest is touched, so both
		// fields keep their old values.
		this.mCoverUrl = coverUrl.trim();
		mDigest = Digest.digest(mCoverUrl);
	}

	public int getItems() {
		return mItems;
	}

	public void setItems(int items) {
		this.mItems = items;
	}

	public int getSourceId() {
		return mSourceId;
	}

	public void setSourceId(int sourceId) {
		this.mSourceId = sourceId;
	}

	public String getProgramName() {
		return mProgramName;
	}

	public void setProgramName(String programName) {
		this.mProgramName = programName;
	}

	public int getSourceType() {
		return mSourceType;
	}

	public void setSourceType(int sourceType) {
		this.mSourceType = sourceType;
	}

	public int getSubscribies() {
		return mSubscribies;
	}

	public void setSubscribies(int subscribies) {
		this.mSubscribies = subscribies;
	}
	
	public int getShowType() {
		return mShowType;
	}

	public void setShowType(int showType) {
		this.mShowType = showType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here must match the Parcel constructor read for read. mState, mNewCount, mDbId,
	 * installed, hasPlaySource, duration and playLink are not written, so a copy rebuilt from a
	 * Parcel holds their defaults.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mSourceCode);
		dest.writeString(mDesc);
		dest.writeString(mCoverUrl);
		dest.writeInt(mItems);
		dest.writeInt(mSourceId);
		dest.writeString(mProgramName);
		dest.writeInt(mSourceType);
		dest.writeInt(mSubscribies);
		dest.writeInt(mShowType);
		dest.writeInt(mCategoryId);
		dest.writeString(mDigest);
		dest.writeString(mlastPlayedTime);
		dest.writeString(mDownloadUrl);
		dest.writeString(mChannelId);
		
		dest.writeString(mAlbumId);
		dest.writeString(mPlaylistCount) ;
		dest.writeString(mPlaytimes) ;
		dest.writeString(mScore) ;
		dest.writeString(mTotalNum) ;
		
		// Booleans travel as ints, 1 for true and 0 for false, and the constructor treats only 1
		// as true; isPay is written as its raw int.
		dest.writeInt(isCollected ? 1 : 0);
		dest.writeInt(isPay);
		dest.writeInt(isSingleVideo ? 1 :0);
		dest.writeTypedList(actors);
		dest.writeStringList(videoTypes);
		dest.writeTypedList(sourceSites);
		dest.writeParcelable(defaultSourceEntity, flags);
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes. SearchEntity calls this first and then
	 * reads its own trailing field, so adding a field here also shifts where that field sits.
	 */
	public ProgramEntity(Parcel in) {
		mSourceCode = in.readString();
		mDesc = in.readString();
		mCoverUrl = in.readString();
		mItems = in.readInt();
		mSourceId = in.readInt();
		mProgramName = in.readString();
		mSourceType = in.readInt();
		mSubscribies = in.readInt();
		mShowType = in.readInt();
		mCategoryId = in.readInt();
		mDigest = in.readString();
		mlastPlayedTime = in.readString();
		mDownloadUrl = in.readString();
		mChannelId = in.readString();
		
		mAlbumId = in.readString();
		mPlaylistCount = in.readString();
		mPlaytimes = in.readString();
		mScore = in.readString();
		mTotalNum = in.readString(); 
		
		isCollected = (in.readInt() == 1);
		
		isPay = in.readInt();
		isSingleVideo = ((in.readInt() == 1));
		// readTypedList and readStringList fill a list that is passed in, so each list is created
		// just before its read.
		actors = new ArrayList<ActorsEntity>();
		in.readTypedList(actors, ActorsEntity.CREATOR);
		videoTypes = new ArrayList<String>();
		in.readStringList(videoTypes);
		sourceSites = new ArrayList<SourceSiteEntity>();
		in.readTypedList(sourceSites, SourceSiteEntity.CREATOR);
		// The class loader of ProgramHistoryEntity is passed so that the nested Parcelable's class
		// can be resolved while reading.
		defaultSourceEntity = (ProgramHistoryEntity) in.readParcelable(ProgramHistoryEntity.class.getClassLoader());
	}

	/**
	 * Parcelable 对象反序列化 
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		@Override
		public Object createFromParcel(Parcel in)
		{
			return new ProgramEntity(in);
		}

		@Override
		public Object[] newArray(int size)
		{
			return new ProgramEntity[size];
		}
	};
	
	/**
	 * Builds a row keyed by column names from the listing fields, the single-video flag and, under
	 * "history", the default source serialized by its own toBytes. defaultSourceEntity must be
	 * set, because it is dereferenced without a check.
	 */
	public ContentValues toHistoryInsertContentValues() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("srcCode", mSourceCode);
		contentValues.put("albumId", mAlbumId);
		contentValues.put("srcType", mSourceType);
		contentValues.put("srcId", mSourceId);
		contentValues.put("showType", mShowType);
		contentValues.put("name", mProgramName);
		contentValues.put("items", mItems);
		contentValues.put("state", mState);
		contentValues.put("desc", mDesc);
		contentValues.put("subScribes", mSubscribies);
		contentValues.put("programImg", mCoverUrl);
		contentValues.put("lastAddTime", mlastPlayedTime);
		contentValues.put("newCount", mNewCount);
		contentValues.put("channelId", mChannelId);
		contentValues.put("singlevideo", isSingleVideo);
		contentValues.put("history", defaultSourceEntity.toBytes());
		
		return contentValues;
	}
	
	/**
	 * A subset of the history row: last add time, album id, the source type and id pair, the
	 * single-video flag and the history bytes. The same non-null defaultSourceEntity requirement
	 * applies.
	 */
	public ContentValues toRssUpdateContentValues() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("lastAddTime", mlastPlayedTime);
		contentValues.put("albumId", mAlbumId);
		contentValues.put("srcType", mSourceType);
		contentValues.put("srcId", mSourceId);
		contentValues.put("singlevideo", isSingleVideo);
		contentValues.put("history", defaultSourceEntity.toBytes());
		return contentValues;
	}
	
	@Override
	public boolean equals(Object obj) {
		
		// Classes are matched by simple name, so a SearchEntity never equals a ProgramEntity here.
		// Instances of the same class compare only source type and source id, and anything else
		// falls back to identity.
		if (obj.getClass().getSimpleName().equals(getClass().getSimpleName())) {
			ProgramEntity p = (ProgramEntity)obj;
			return getSourceType() == p.getSourceType() 
					&& getSourceId() == p.getSourceId();
		}
		return super.equals(obj);
	}
	
	@Override
	public int hashCode() {
		// Consistent with equals because it uses the same two ints: source type 2 and source id 5
		// give 31*2+5 = 67.
		return 31 * getSourceType() + getSourceId();
	}
	
	/**
	 * Copies identity and display fields from base through the setters, so the cover digest is
	 * recomputed. mState, mNewCount, isPay, isCollected, the lists, defaultSourceEntity and the
	 * playlist count, playtimes, score and total strings keep this object's values.
	 */
	public void fill(ProgramEntity base) {
        setSourceType(base.getSourceType());
        setSourceId(base.getSourceId());
        setProgramName(base.getProgramName());
        setDownloadUrl(base.getDownloadUrl());
        setCoverUrl(base.getCoverUrl());

        setAlbumId(base.getAlbumId());
        setSourceCode(base.getSourceCode());
        setDesc(base.getDesc());
        setItems(base.getItems());
        setSubscribies(base.getSubscribies());
        setShowType(base.getShowType());
        setCategoryId(base.getCategoryId());
        setLastPlayedTime(base.getLastPlayedTime());
        setChannelID(base.getChannelId());
        setSingleVideo(base.isSingleVideo());
    }

	/**
	 * Takes the update state of a newer copy of this program: item count, state and last add
	 * time. Returns whether any of them changed.
	 */
	public boolean merge(ProgramEntity newer) {
		// For example, 10 items against a newer 12 reports true and leaves mItems at 12.
		boolean changed = mItems != newer.mItems || mState != newer.mState
				|| !mlastPlayedTime.equals(newer.mlastPlayedTime);
		mItems = newer.mItems;
		mState = newer.mState;
		mlastPlayedTime = newer.mlastPlayedTime;
		return changed;
	}

	/**
	 * Layout: ints and modified-UTF strings in the fixed order below, then a boolean, then the
	 * default source's own bytes with no length prefix. createFromBytes must read the same
	 * sequence and treats every remaining byte as history. Returns null when an IOException
	 * occurs, for example a string longer than writeUTF's 65535-byte encoded limit.
	 */
	@Override
	public byte[] toBytes() {
		byte[] datas = null;
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		
		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			dos.writeInt(mSourceType);
			dos.writeInt(mSourceId);
			dos.writeUTF(mProgramName);
			dos.writeUTF(mDownloadUrl);
			dos.writeUTF(mCoverUrl);
			dos.writeUTF(mDesc);
			dos.writeUTF(mSourceCode);
			dos.writeInt(mShowType);
			dos.writeInt(mItems);
			dos.writeInt(mState);
			dos.writeInt(mSubscribies);
			dos.writeUTF(mlastPlayedTime);
			dos.writeInt(mNewCount);
            dos.writeUTF(mChannelId);
            
            dos.writeUTF(mAlbumId);
            dos.writeUTF(mPlaylistCount);
            dos.writeUTF(mPlaytimes);
            dos.writeUTF(mScore);
            dos.writeUTF(mTotalNum);
            //single video flag
            dos.writeBoolean(isSingleVideo);
			
			if (defaultSourceEntity != null) {
				byte[] history = defaultSourceEntity.toBytes();
				// Written straight to baos after the DataOutputStream fields. DataOutputStream
				// does not buffer, so these bytes land right after the single-video flag.
				baos.write(history, 0, history.length);
			}
			
			datas = baos.toByteArray();
		} catch (IOException e) {
			Log.e(getClass().getSimpleName(), mProgramName + " serialize error!!");
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return datas;
	}

	/**
	 * Reads the toBytes layout back through the setters, so mDigest is recomputed from the cover
	 * URL. On a truncated array the EOFException is logged; fields already read keep their new
	 * values and the rest keep their old ones.
	 */
	@Override
	public void createFromBytes(byte[] datas) {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		
		try {
			bais = new ByteArrayInputStream(datas);
			dis = new DataInputStream(bais);
			
			setSourceType(dis.readInt());
			setSourceId(dis.readInt());
			setProgramName(dis.readUTF());
			setDownloadUrl(dis.readUTF());
			setCoverUrl(dis.readUTF());
			setDesc(dis.readUTF());
			setSourceCode(dis.readUTF());
			setShowType(dis.readInt());
			setItems(dis.readInt());
			setState(dis.readInt());
			setSubscribies(dis.readInt());
			setLastPlayedTime(dis.readUTF());
			setNewCount(dis.readInt());
			setChannelID(dis.readUTF());
			
			setAlbumId(dis.readUTF());
			setPlaylistCount(dis.readUTF());
			setPlaytimes(dis.readUTF());
			setScore(dis.readUTF());
			setTotalNum(dis.readUTF()); 
			setSingleVideo(dis.readBoolean());
			// For a ByteArrayInputStream, available() is the count of unread bytes, so the copied
			// tail starts right after the flag. With 300 bytes and 120 unread, bytes 180 to 299 go
			// to a new ProgramHistoryEntity. With no tail, defaultSourceEntity keeps its previous
			// value.
			if (dis.available() > 0) {
				defaultSourceEntity = new ProgramHistoryEntity();
				defaultSourceEntity.createFromBytes(Arrays.copyOfRange(datas, datas.length - dis.available(), datas.length));
			}
		} catch (IOException e) {
			Log.e(getClass().getSimpleName(), " deserialize error!!");
		} finally {
			if (bais != null) {
				try {
					bais.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}

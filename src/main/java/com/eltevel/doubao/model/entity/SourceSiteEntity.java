/*
 * Holds two strings and four counts for one source site and encodes them either into an Android
 * Parcel or into a fixed byte layout via DataOutputStream. Each writer has a matching reader that
 * must read fields in the same order. ProgramHistoryEntity embeds the byte form behind a length
 * prefix.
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

public class SourceSiteEntity implements Parcelable,ISimpleSerializable{
	public String sourceSite;
	//支持的格式
	public String supportpf;
	//	正片的集数
	public int playCount;
	//花絮预告等
	public int extraCount;
	//预告片
	public int trailCount;
	//最新集数
	public int latest;

    public SourceSiteEntity() {
        super();
    }

    @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sourceSite);
		dest.writeString(supportpf);
		dest.writeInt(playCount);
		dest.writeInt(extraCount);
		dest.writeInt(trailCount);
		dest.writeInt(latest);
	}
	/**
	 * Reads the six fields in writeToParcel's order.
	 */
	public SourceSiteEntity(Parcel in){
		sourceSite = in.readString();
		supportpf = in.readString();
		playCount = in.readInt();
		extraCount = in.readInt();
		trailCount = in.readInt();
		latest = in.readInt();
	}

	public static final Creator CREATOR = new Creator(){

		@Override
		public Object createFromParcel(Parcel in) {
			return new SourceSiteEntity(in);
		}

		@Override
		public Object[] newArray(int size) {
			return new SourceSiteEntity[size];
		}
		
	};
	/**
	 * Layout: two UTF strings, each with a 2-byte length prefix, then four 4-byte ints. With both
	 * strings null or empty the result is 2+2+16 = 20 bytes. Returns null if a write throws.
	 */
	@Override
	public byte[] toBytes() {
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			// A null string is written as "", since writeUTF needs a non-null string.
			dos.writeUTF(sourceSite!=null?sourceSite:"");
			dos.writeUTF(supportpf!=null?supportpf:"");
			dos.writeInt(playCount);
			dos.writeInt(extraCount);
			dos.writeInt(trailCount);
			dos.writeInt(latest);
			return baos.toByteArray();
		} catch (IOException e) {
			Log.e(getClass().getSimpleName(),sourceSite+" serialize error!!");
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
	 * Reads back the toBytes layout in order, so a null string written as "" comes back as "", not
	 * null. On a read error it only logs, leaving the fields read so far updated and the rest
	 * unchanged.
	 */
	@Override
	public void createFromBytes(byte[] datas) {
		ByteArrayInputStream bin = null;
		DataInputStream din = null;
		try {
			bin = new ByteArrayInputStream(datas);
			din = new DataInputStream(bin);
			sourceSite = din.readUTF();
			supportpf = din.readUTF();
			playCount = din.readInt();
			extraCount = din.readInt();
			trailCount = din.readInt();
			latest = din.readInt();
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
	
	

}

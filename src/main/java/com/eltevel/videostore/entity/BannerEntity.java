/*
 * Parcelable subject entity whose fields travel after the ProgramEntity fields. Its own CREATOR
 * rebuilds a BannerEntity through the Parcel constructor, so reading it back never yields a plain
 * ProgramEntity.
 */
package com.eltevel.videostore.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A subject (banner): id, name, program count, gallery picture, list picture and the names of its
 * programs. It is a ProgramEntity so that subject lists can show it as a table row.
 */
public class BannerEntity extends ProgramEntity {

	private String id;
	private String name;
	/**
	 * Kept as a String, because STItemEntity passes its number through unchanged.
	 */
	private String count;
	private String pic;
	private String progPic;
	private List<String> programNames;

	public static final Parcelable.Creator<BannerEntity> CREATOR = new Parcelable.Creator<BannerEntity>() {

		@Override
		public BannerEntity createFromParcel(Parcel source) {
			return new BannerEntity(source);
		}

		@Override
		public BannerEntity[] newArray(int size) {
			return new BannerEntity[size];
		}
	};

	public BannerEntity() {
		super();
	}

	/**
	 * Base fields first, then this class's fields in the order writeToParcel writes them.
	 */
	public BannerEntity(Parcel in) {
		super(in);
		id = in.readString();
		name = in.readString();
		count = in.readString();
		pic = in.readString();
		progPic = in.readString();
		// readStringList fills an existing list, so a fresh one is made first.
		programNames = new ArrayList<String>();
		in.readStringList(programNames);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The super call comes first to match the constructor, which reads the base fields before
		// these.
		super.writeToParcel(dest, flags);
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(count);
		dest.writeString(pic);
		dest.writeString(progPic);
		// A new field must be written here and read in the Parcel constructor at the same
		// position.
		dest.writeStringList(programNames);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getProgPic() {
		return progPic;
	}

	public void setProgPic(String progPic) {
		this.progPic = progPic;
	}

	public List<String> getProgramNames() {
		return programNames;
	}

	public void setProgramNames(List<String> programNames) {
		// Stores the given list itself; when it comes from STItemEntity, it is a fixed-size view
		// of the name array.
		this.programNames = programNames;
	}
}

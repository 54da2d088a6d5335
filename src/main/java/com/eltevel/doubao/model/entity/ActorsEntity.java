/*
 * Holds an actor's name and id and carries them between Android components as a Parcelable.
 * writeToParcel writes the name and then the id, and CREATOR reads them back in that same order
 * into a new instance.
 */
package com.eltevel.doubao.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An actor or director of a program: name and star id.
 */
public class ActorsEntity implements Parcelable {

    private String name;
    private String id;

    public ActorsEntity() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 0 means no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: createFromParcel reads the name first and then the id, so a new field
        // must be added at the same place in both.
        dest.writeString(name);
        dest.writeString(id);
    }

    public static final Parcelable.Creator<ActorsEntity> CREATOR = new Parcelable.Creator<ActorsEntity>() {

        @Override
        public ActorsEntity createFromParcel(Parcel source) {
            ActorsEntity entity = new ActorsEntity();
            entity.name = source.readString();
            entity.id = source.readString();
            return entity;
        }

        @Override
        public ActorsEntity[] newArray(int size) {
            return new ActorsEntity[size];
        }
    };
}

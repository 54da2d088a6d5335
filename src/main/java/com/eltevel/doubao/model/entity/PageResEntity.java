/*
 * Carries a response's paging numbers and moves them between components as a Parcelable.
 * writeToParcel writes page number, page count, page size and total count, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.eltevel.doubao.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PageResEntity extends ResponseEntity implements Parcelable {

    private int mPageNumber;
    private int mPageCount;
    private int mPageSize;
    private int mTotalCount;

    public int getPageNumber() {
        return mPageNumber;
    }

    public void setPageNumber(int mPageNumber) {
        this.mPageNumber = mPageNumber;
    }

    public int getPageCount() {
        return mPageCount;
    }

    public void setPageCount(int mPageCount) {
        this.mPageCount = mPageCount;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public void setPageSize(int pageSize) {
        this.mPageSize = pageSize;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public void setTotalCount(int totalCount) {
        this.mTotalCount = totalCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only these four ints, not any state from ResponseEntity; the order must match the
     * Parcel constructor, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mPageNumber);
        dest.writeInt(mPageCount);
        dest.writeInt(mPageSize);
        dest.writeInt(mTotalCount);
    }

    public static final Parcelable.Creator CREATOR = new Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return new PageResEntity(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new PageResEntity[size];
        }
    };

    public PageResEntity() {
        super();
    }

    /**
     * Restores only the four paging ints, in the order writeToParcel wrote them.
     */
    public PageResEntity(Parcel source) {
        mPageNumber = source.readInt();
        mPageCount = source.readInt();
        mPageSize = source.readInt();
        mTotalCount = source.readInt();
    }

}

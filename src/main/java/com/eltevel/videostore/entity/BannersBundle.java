/*
 * Carries a channel's banners and an auto-scroll flag between Android components through a Parcel.
 * The flag is kept as a byte so it can be written with writeByte, and the boolean getter and
 * setter map it to and from the two byte constants. The Parcel constructor reads fields in the
 * same order that writeToParcel writes them (channel, flag, banner list), and the two must change
 * together.
 */
package com.eltevel.videostore.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BannersBundle implements Parcelable
{

    /**
     * Byte stored when auto-scroll should start; isShouldStartAutoScroll compares against it.
     */
    private static byte           SHOULD_START_AUTOSCROLL = 1;

    private static byte           SHOULD_STOP_AUTOSCROLL  = 0;

    private List<BannerEntity>    banners;

    private byte                  shouldStartAutoScroll;

    private String                channel;

    /**
     * Required by Parcelable; it rebuilds bundles through the Parcel constructor.
     */
    public static Parcelable.Creator CREATOR              = new Parcelable.Creator()
                                                          {

                                                              @Override
                                                              public Object createFromParcel(Parcel source)
                                                              {
                                                                  return new BannersBundle(source);
                                                              }

                                                              @Override
                                                              public BannersBundle[] newArray(int size)
                                                              {
                                                                  return new BannersBundle[size];
                                                              }
                                                          };

    public BannersBundle()
    {
        // A new bundle starts with auto-scroll off until setShouldStartAutoScroll(true) is called.
        shouldStartAutoScroll = SHOULD_STOP_AUTOSCROLL;
    }

    public BannersBundle(Parcel source)
    {
        channel = source.readString();
        shouldStartAutoScroll = source.readByte();
        // A fresh list is created because readTypedList fills an existing list rather than
        // returning one.
        banners = new ArrayList<BannerEntity>();
        source.readTypedList(banners, BannerEntity.CREATOR);
    }

    public boolean isShouldStartAutoScroll()
    {
        return shouldStartAutoScroll == SHOULD_START_AUTOSCROLL;
    }

    public void setShouldStartAutoScroll(boolean shouldStartAutoScroll)
    {
        // true maps to 1 and false to 0, so a round trip through the getter gives back the same
        // boolean.
        this.shouldStartAutoScroll = shouldStartAutoScroll ? SHOULD_START_AUTOSCROLL : SHOULD_STOP_AUTOSCROLL;
    }

    public List<BannerEntity> getBanners()
    {
        return banners;
    }

    public void setBanners(List<BannerEntity> programNames)
    {
        this.banners = programNames;
    }

    public String getChannel()
    {
        return channel;
    }

    public void setChannel(String channel)
    {
        this.channel = channel;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(channel);
        dest.writeByte(shouldStartAutoScroll);
        dest.writeTypedList(banners);
    }

}

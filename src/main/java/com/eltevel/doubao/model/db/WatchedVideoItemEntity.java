/*
 * Extends a video item with when and where playback last stopped, for storage as a watched-video
 * row. fillWitchVideo copies shared video fields from another item, the watch setters add playback
 * state, and toContentValues adds the play columns to the parent's.
 */
package com.eltevel.doubao.model.db;

import android.content.ContentValues;

import com.eltevel.doubao.model.entity.VideoItemEntity;

/**
 * @Description 看过的视频实体
 */ 

public class WatchedVideoItemEntity extends VideoItemEntity {
    private long mLastWatchTime;
    private long mLastWatchPosition;

    /**
     * Leaves watch time and position untouched, so set them separately after this call.
     */
    public void fillWitchVideo(VideoItemEntity video) {
        setCode(video.getCode());
        setPicUrl(video.getPicUrl());
        setBigPicUrl(video.getBigPicUrl());
        setDesc(video.getDesc());
        setId(video.getId());
        setSubTitle(video.getSubTitle());
        setTitle(video.getTitle());
        setAlias(video.getAlias());
        setTotalTime(video.getTotalTime());
        setSourceName(video.getSourceName());
        setChannelId(video.getChannelId());
        setContainerChannelId(video.getContainerChannelId());
        setPlaylistCode(video.getPlaylistCode());
        setHasWatched(video.isHasWatched());
    }

    public long getLastPlayTime() {
        return mLastWatchTime;
    }

    public void setLastWatchTime(long lastWatchTime) {
        this.mLastWatchTime = lastWatchTime;
    }

    public long getLastPlayPosition() {
        return mLastWatchPosition;
    }

    public void setLastWatchPosition(long lastWatchPosition) {
        this.mLastWatchPosition = lastWatchPosition;
    }

    /**
     * Play time is always written, but position only when above zero, so 0 or a negative position
     * adds no column and an update keeps any stored position.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues cv = super.toContentValues();
        cv.put(WatchedVideoColumns.LAST_PLAY_TIME, getLastPlayTime());
        long lastPlayPosition = getLastPlayPosition();
        if (lastPlayPosition > 0) {
            cv.put(WatchedVideoColumns.LAST_PLAY_POSITON, lastPlayPosition);
        }

        return cv;
    }

}

/*
 * Contract for adapters that accept video data as either a list or an array.
 */
package com.eltevel.videostore.ui.adapter;

import com.eltevel.videostore.entity.VideoEntity;

import java.util.List;

public interface VideosAdapter{
	public void setVideosData(List<VideoEntity> videos);
	public void setVideosData(VideoEntity[] videos);
}

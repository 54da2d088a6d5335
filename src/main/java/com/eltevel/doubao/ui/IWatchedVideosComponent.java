/*
 * Contract for a scrollable list of watched videos: replace or append the list, update one entry,
 * read the list back, and forward clicks to a registered listener.
 */
package com.eltevel.doubao.ui;

import com.eltevel.doubao.model.db.WatchedVideoItemEntity;

import java.util.List;

public interface IWatchedVideosComponent extends IScrollable{
	public void setVideos(List<WatchedVideoItemEntity> videoList);

	public void addVideos(List<WatchedVideoItemEntity> videoList);

	public void onVideoClick(WatchedVideoItemEntity entity);

	public void updateVideo(WatchedVideoItemEntity entity);

	public List<WatchedVideoItemEntity> getVideos();
	
	void setOnVideoClickListener(OnVideoClickListener listener);

	public static interface OnVideoClickListener {
		public void onVideoClick(WatchedVideoItemEntity entity);
	}
}

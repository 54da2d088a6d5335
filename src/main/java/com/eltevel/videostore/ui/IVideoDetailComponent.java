/*
 * Contract for a view that shows one VideoDetailEntity and reports user actions to listeners as
 * the integer codes below.
 */
package com.eltevel.videostore.ui;

import com.eltevel.videostore.entity.VideoDetailEntity;

public interface IVideoDetailComponent {
	
	/**
	 * Codes 1 to 4 are the values passed to onVideoAction.
	 */
	static final int ACTION_VIEW = 1;
	
	static final int ACTION_COMMENT = 2;
	
	static final int ACTION_DIGG = 3;
	
	static final int ACTION_BURY = 4;
	
	void setVideo(VideoDetailEntity video);
	
	void setOnVideoActionListener(OnVideoActionListener listener);
	
	void unSetOnVideoActionListener(OnVideoActionListener listener);
	
	

	public interface OnVideoActionListener {
		void onVideoAction(int action);
	}
}

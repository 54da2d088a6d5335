/*
 * Groups the two text views of a detail screen with the album id and source type they belong to,
 * so they can be passed around together.
 */
package com.eltevel.videostore.entity;

import android.widget.TextView;

public class DoubaoDetailEntity4VideoStore {
	public TextView rssText;
	public TextView downloadText;
	public String albumId;
	public int sourceType;

	public DoubaoDetailEntity4VideoStore(TextView rssText, TextView dTextView,
			String albumId, int sourceType) {
		this.rssText = rssText;
		downloadText = dTextView;
		this.albumId = albumId;
		this.sourceType = sourceType;
	}

}

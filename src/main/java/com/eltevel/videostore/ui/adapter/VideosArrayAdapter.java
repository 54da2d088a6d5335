/*
 * Lists VideoItemEntity rows, each with a title, a play count and an icon bitmap taken from an
 * in-memory table keyed by picture digest. setVideos replaces the rows and empties the table.
 * Bitmaps arrive later through upDateImage, which stores them and triggers a redraw. getView reads
 * rows from the videos field, which setVideos keeps in step with the adapter contents.
 */
package com.eltevel.videostore.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.model.entity.VideoItemEntity;
import com.eltevel.videostore.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class VideosArrayAdapter extends ArrayAdapter<VideoItemEntity> {
	/**
	 * Stays null after the three-argument constructor until setVideos is called; the adapter count
	 * is zero until then, so getView is not reached.
	 */
	private List<VideoItemEntity> videos = null;
	/**
	 * Bitmaps keyed by picture digest. Hashtable accepts no null keys or values, which is why
	 * upDateImage skips storing a null image.
	 */
	private Hashtable<String, Bitmap> imageTable = null;
	
	private String TAG = getClass().getSimpleName();

	public VideosArrayAdapter(Context context, int resource,
			int textViewResourceId) {
		super(context, resource, textViewResourceId);
		imageTable = new Hashtable<String, Bitmap>();
	}

	public VideosArrayAdapter(Context context, int resource,
			int textViewResourceId, List<VideoItemEntity> _videos) {
		super(context, resource, textViewResourceId, _videos);
		imageTable = new Hashtable<String, Bitmap>();
		videos = _videos;
	}

	public void setVideos(List<VideoItemEntity> _videos) {
		videos = _videos;
		// Copying before clear() means the list backing the adapter can itself be passed in;
		// clear() empties that backing list.
		List<VideoItemEntity> items = new ArrayList<VideoItemEntity>(_videos);
		clear();
		for (Iterator<VideoItemEntity> iterator = items.iterator(); iterator
				.hasNext();) {
			add(iterator.next());
		}
		imageTable.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView表示该行
		View vMlist = ((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.video_list_item, null);

		TextView textV = new TextView(getContext());
		textV = (TextView) vMlist.findViewById(R.id.video_item);

		
		ImageView imageView = (ImageView) vMlist.findViewById(R.id.video_icon);
		// The default drawable stays visible as the background until the image table holds a
		// bitmap for this digest.
		imageView.setBackgroundResource(R.drawable.listdefault);

		textV.setText(videos.get(position).getTitle());
		textV = (TextView) vMlist.findViewById(R.id.video_playtimes);
		textV.setText(videos.get(position).getPlayTimes() + "");

		// A null digest makes Hashtable.get throw NullPointerException; it is caught and logged,
		// and the row keeps its default background.
		try {
			String id = videos.get(position).getPicUrlDigest();
			imageView.setImageBitmap(imageTable.get(id));		

		} catch (Exception e) {
			TudouLog.e(TAG, "image not found");
		}
		return vMlist;
	}

	/**
	 * Replaces any stored bitmap for the id; a null image only removes the entry.
	 * notifyDataSetChanged redraws the rows so getView picks up the change.
	 */
	public void upDateImage(String id, Bitmap image) {
		if (imageTable.containsKey(id)) {
			imageTable.remove(id);
		}
		if (image != null) {
			imageTable.put(id, image);
		}
		notifyDataSetChanged();
	}

}

/*
 * Grid of play contents shown inside a scroll view, each cell with a cover image and a single-line
 * name. setData puts the list into one adapter that init created empty, and attaches it. Tapping a
 * cell converts its entity to a ProgramEntity and opens the program detail screen.
 */
package com.eltevel.doubao.ui.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.android.fw.compatibility.v4.ArrayAdapterCompat;
import com.eltevel.android.fw.image.ImageWorkWrapper;
import com.eltevel.android.fw.widget.GridViewInScrollView;
import com.eltevel.doubao.model.entity.PlayContentEntity;
import com.eltevel.doubao.util.AndroidUtils;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.ProgramEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 戏剧详情 --> 演出片单 VIDEO_GRID
 */

public class ActorDetailVideoGrid extends GridViewInScrollView {
	/**
	 * Image loader obtained from ImageWorkWrapper.getInstance with null and zero arguments.
	 */
	private ImageWorkWrapper mImageWorker;
	private VideoGridAdapter mAdapter;

	/**
	 * Last list passed to setData; the adapter holds the items actually shown.
	 */
	private ArrayList<PlayContentEntity> content;
	private float positionX;
	private float positionY;

	public ActorDetailVideoGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ActorDetailVideoGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ActorDetailVideoGrid(Context context) {
		super(context);
		init();
	}

	private void init() {
		// A cache color hint of 0 turns off the solid-colour scrolling cache, so the background
		// shows through while scrolling.
		setCacheColorHint(0);
		mImageWorker = ImageWorkWrapper.getInstance(null, 0, 0);

		// Resource ids of 0 are never inflated by ArrayAdapter because getView is overridden; the
		// empty list is filled later by setData.
		mAdapter = new VideoGridAdapter(getContext(), 0, 0, new ArrayList<PlayContentEntity>()); // 这里的参数先给死
		setOnItemClickListener(new OnItemClickListener() { // 设置点击监听

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mAdapter, the adapter attached in setData, so it matches
				// the tapped cell.
				PlayContentEntity entity = mAdapter.getItem(position);
				ProgramEntity pentity = AndroidUtils.creatProgramEntity(entity);
				AndroidUtils.sendProgramToDetail(getContext(), pentity, false);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	/**
	 * @param listData
	 *            数据
	 */
	public void setData(ArrayList<PlayContentEntity> listData) {

		this.content = listData;
		// Items go into the existing adapter first, then that adapter is attached to the grid.
		ArrayAdapterCompat.addALL(mAdapter, listData);
		setAdapter(mAdapter);
	}

	private class VideoGridAdapter extends ArrayAdapter<PlayContentEntity> {
		private Context mContext;

		public VideoGridAdapter(Context context, int resource, int textViewResourceId, List<PlayContentEntity> objects) {
			super(context, resource, textViewResourceId, objects);
			mContext = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A cell is inflated only when no recycled view is given; otherwise the old cell is
			// refilled.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.actor_detail_video_item, null);
			}

			PlayContentEntity entity = getItem(position);
			ImageView coverView = (ImageView) convertView.findViewById(R.id.image_cover);
			TextView mNameView = (TextView) convertView.findViewById(R.id.text_name);
			TextView mYearView = (TextView) convertView.findViewById(R.id.text_year);
			// The year view is hidden on every bind, though its text is still set below.
			mYearView.setVisibility(View.GONE);
			mNameView.setSingleLine(true);
			mImageWorker.loadImageWithoutDefaultLoading(entity.getPic(), coverView);
			mNameView.setText(entity.getName());
			mYearView.setText(entity.getReleased());

			return convertView;
		}
	}
}

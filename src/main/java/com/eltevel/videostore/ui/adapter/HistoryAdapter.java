/*
 * Renders each watched program as a history row: cover, name, a "last watched" line and a hint
 * about what a click does. Recycled row views are reused. Items come from the inherited
 * ArrayAdapter storage, and covers load through the shared image loader set up by TableAdapter.
 * Each row is tagged with its ProgramEntity so click handlers can read it back.
 */
package com.eltevel.videostore.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.doubao.model.entity.ProgramHistoryEntity;
import com.eltevel.doubao.util.ConvertUtils;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.ProgramEntity;

import java.util.List;

/**
 * 观看历史列表适配器
 * 
 */
public class HistoryAdapter extends TableAdapter {
	/**
	 * Both constructors defer to TableAdapter, which creates the image loader that getView relies
	 * on.
	 */
	public HistoryAdapter(Context context, int textViewResourceId,
			List<ProgramEntity> objects) {
		super(context, textViewResourceId, objects);
	}

	public HistoryAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(getContext()).inflate(
					R.layout.list_table_hisview, null);
		}
		ProgramEntity entity = getItem(position);
		TextView tv = (TextView) v.findViewById(R.id.table_name);
		TextView tv2 = (TextView) v.findViewById(R.id.table_count);
		TextView tvClick = (TextView)v.findViewById(R.id.table_collection_count);
		ImageView cover =(ImageView)v.findViewById(R.id.album_cover);
		mImageWorkWrapper.loadImageWithoutDefaultLoading(
				entity.getCoverUrl(), cover);
		String name = entity.getProgramName();
		tv.setText(name);
		ProgramHistoryEntity history = entity.getDefaultSourceEntity();
		// Collects the resume hint; it stays empty when there is nothing to show, and that hides
		// the hint line below.
		String moveName = "";
		// For movies, an unnamed history entry with video type 1 becomes "正片", and any recorded
		// watch time (scaled down by 1000) is appended to the name.
		if(entity.getChannelId().equals(getContext().getString(R.string.movie))){
			moveName = history.getName() == null ? "" : history.getName();
			if(TextUtils.isEmpty(moveName) &&  history.getVideoType()==1){
				moveName ="正片";
			}
			
			if(history.getLastWatchTime()>0){
				moveName += ConvertUtils.showPlayTime(history.getLastWatchTime()/1000);
			}
		}else {
			// Entertainment items resume by episode name; every other channel resumes by index,
			// e.g. index "5" gives "第5集".
			if(entity.getChannelId().equals(getContext().getString(R.string.entain))){
					moveName = !TextUtils.isEmpty(history.getName())?history.getName():"";
			}else{
				moveName = !TextUtils.isEmpty(history.getIndex())?"第" + history.getIndex() + "集":"";
			}
		}
		
		// INVISIBLE rather than GONE keeps the hint's space, so rows with and without a hint have
		// the same layout; e.g. "第5集" shows as "上次观看到:第5集".
		if(TextUtils.isEmpty(moveName)){
			tv2.setVisibility(View.INVISIBLE);
		}else{
			tv2.setVisibility(View.VISIBLE);
			String hisText = "上次观看到:";
			tv2.setText(hisText+moveName);
		}
		
		// The hint tells the user whether a tap plays a single video directly or opens the detail
		// page.
		if(entity.isSingleVideo()){
			tvClick.setText(R.string.history_click_to_play);
		}else{
			tvClick.setText(R.string.history_click_to_detail);
		}
		
		// The tag is how row click handling recovers the entity for this position.
		v.setTag(entity);
		return v;
	}
	
}

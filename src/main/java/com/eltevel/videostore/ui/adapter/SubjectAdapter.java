/*
 * Renders topic rows, each with a cover, a title and a newline-separated list of the program names
 * the topic contains. Items are stored as ProgramEntity but each one is cast to BannerEntity, so
 * the list must hold BannerEntity instances. Covers load through the image loader that
 * TableAdapter creates.
 */
package com.eltevel.videostore.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.doubao.util.AndroidUtils;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.BannerEntity;
import com.eltevel.videostore.entity.ProgramEntity;

import java.util.List;

/**
 * 专题列表适配器
 * 
 */
public class SubjectAdapter extends TableAdapter {
	public SubjectAdapter(Context context, int textViewResourceId,
			List<ProgramEntity> objects) {
		super(context, textViewResourceId, objects);
	}

	public SubjectAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(getContext()).inflate(
					R.layout.list_table_subjectview, null);
		}
		
		// The cast throws ClassCastException if a plain ProgramEntity was added to this adapter.
		BannerEntity entity = (BannerEntity) getItem(position);	

		ImageView cover = (ImageView)v.findViewById(R.id.album_cover);
		mImageWorkWrapper.loadImageWithoutDefaultLoading(entity.getProgPic(),
				cover);

		TextView tvName =(TextView) v.findViewById(R.id.table_name);
		tvName.setText(entity.getName());
		
		TextView tvList = (TextView) v.findViewById(R.id.programs_name_list);
		
		// Joins the names with a trailing newline after each one, e.g. ["A", "B"] becomes
		// "A\nB\n"; when the list is empty, the text view is not touched.
		if (AndroidUtils.isNotEmpty(entity.getProgramNames())) {
			StringBuilder sb = new StringBuilder();
			for (String programName : entity.getProgramNames()) {
				sb.append(programName).append("\n");
			}
			tvList.setText(sb.toString());
		}

		return v;
	}
	
}

/*
 * Adapter for search results that picks a row layout by comparing each program's name with two
 * string resources. A name equal to search_none gets the no-data view and one equal to
 * search_recommend gets the divider view. Every other row is filled by the base TableAdapter, and
 * isEnabled reports the two marker rows as disabled.
 */
package com.eltevel.videostore.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.ProgramEntity;

/*
 * Table adapter that also shows the "no result" and "recommend" divider
 * placeholder rows; those rows are not clickable.
 * */
public class TableAdapterEx extends TableAdapter{
	private Context ctx;
	public TableAdapterEx(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		this.ctx = context;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		ProgramEntity p = getItem(position);

		if(p.getProgramName().equals(ctx.getResources().getString(R.string.search_none))) {
			v  = LayoutInflater.from(ctx).inflate(R.layout.search_nodata_view, null);
		} else if(p.getProgramName().equals(ctx.getResources().getString(R.string.search_recommend))) {
			v  = LayoutInflater.from(ctx).inflate(R.layout.search_divider_view, null);
		}else {
			// convertView is not passed on, so each ordinary row gets a newly inflated
			// list_table_view for the base getView to fill.
			v = super.getView(position, LayoutInflater.from(ctx).inflate(R.layout.list_table_view, null), parent);
		}
		return v;
	}

	@Override
	public boolean isEnabled(int position) {
		if(getItem(position).getProgramName().equals(ctx.getResources().getString(R.string.search_none)) || 
		   getItem(position).getProgramName().equals(ctx.getResources().getString(R.string.search_recommend))) {
			return false;
		}
		return super.isEnabled(position);
	}

}

/*
 * Header section whose title depends on the current album type: "电影" (movie) shows "预告/花絮"
 * (trailers/extras), "综艺" (variety) shows "节目" (programs), and any other type keeps the layout's
 * text.
 */
package com.eltevel.doubao.ui.page;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.doubao.activity.SoKuActivity;
import com.eltevel.videostore.R;

public class ProgramDetailMoivesLayout extends LinearLayout {

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ProgramDetailMoivesLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProgramDetailMoivesLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgramDetailMoivesLayout(Context context) {
		super(context);
	}

	/**
	 * The title is chosen once, right after inflation, so the album type must already be set when
	 * this view is inflated.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();
		TextView titleView = (TextView) findViewById(R.id.list_title);
		
		if (SoKuActivity.albumType.equals("电影")) {
			titleView.setText("预告/花絮");
		} else if(SoKuActivity.albumType.equals("综艺")) {
			titleView.setText("节目");
		}
	}
}

/*
 * Tabbed view pager styled for this app: the tab strip gets a line background and padding, and
 * each tab a fixed size and small text, with sizes scaled by the display's scaledDensity.
 */
package com.eltevel.doubao.ui.wrapper;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.android.fw.widget.ViewPagerWithTab;
import com.eltevel.doubao.util.DetailEntityUtil;
import com.eltevel.videostore.R;

public class DefaultViewPagerWithTab extends ViewPagerWithTab {

	private DisplayMetrics displayMetrics;

	public DefaultViewPagerWithTab(Context context) {
		super(context);
		init_value(context);
	}

	private void init_value(Context context) {
		// The Context must be an Activity, or the cast below throws ClassCastException; the
		// metrics object is then filled from that Activity's display.
		displayMetrics = DetailEntityUtil.getDisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
		        .getMetrics(displayMetrics);
		LinearLayout tabLayout = getTabLayout();
		tabLayout.setBackgroundResource(R.drawable.line_bg);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Left and top padding of 7 and 3 scaled units; at scaledDensity 2 that is 14 px and 6 px.
		tabLayout.setPadding((int) (7 * displayMetrics.scaledDensity), (int) (3 * displayMetrics.scaledDensity), 0, 0);
		tabLayout.setLayoutParams(lp);
	}

	public DefaultViewPagerWithTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_value(context);
	}

	/**
	 * Each tab is fixed at 85 x 33 scaled units, e.g. 170 x 66 px at scaledDensity 2, with 10 sp
	 * text coloured by the text_tab_bg state list.
	 */
	@Override
	protected void doCustomConfig(LinearLayout tab, TextView tabText, ImageView tabImg, int tabCount) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (85 * displayMetrics.scaledDensity), (int) (33 * displayMetrics.scaledDensity));
		tab.setLayoutParams(lp);
		tabText.setTextSize(10);
		tabText.setTextColor(getResources().getColorStateList(R.color.text_tab_bg));
	}

}

/*
 * Tab pager whose tabs size themselves to their content instead of sharing the strip width.
 */
package com.eltevel.videostore.ui.wapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.android.fw.widget.ViewPagerWithTab;

/**
 * @Description: 用于视频库的详情Tab界面的包装类
 */
public class ViewPagerWithTab_Detail extends ViewPagerWithTab {

	public ViewPagerWithTab_Detail(Context context) {
		super(context);
	}

	public ViewPagerWithTab_Detail(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * tab的宽高都随内容自适应
	 */
	@Override
	protected void doCustomConfig(LinearLayout tab, TextView tabText,
			ImageView tabImg, int tabCount) {
		// A new LayoutParams replaces the tab's existing one, so any weight or margins set earlier
		// are dropped and both dimensions wrap the content.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tab.setLayoutParams(lp);
	}
	
	
}

/*
 * Tab pager for the category pages. Each tab gets larger text, a colour state list and an equal
 * share of spare strip width. Page selection controls banner auto-scrolling, so only the selected
 * page's banner gallery runs. Tab clicks are logged to Flurry when the title matches one of four
 * string resources.
 */
package com.eltevel.videostore.ui.wapper;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.android.fw.widget.ViewPagerWithTab;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.util.AndroidUtils;
import com.eltevel.videostore.R;
import com.eltevel.videostore.ui.GalleryEx;

import java.util.List;

public class ViewPagerWithTab_Category extends ViewPagerWithTab {

	public ViewPagerWithTab_Category(Context context) {
		super(context);
	}

	public ViewPagerWithTab_Category(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置tab的字体大小、颜色，并让各tab平分宽度
	 */
	@Override
	protected void doCustomConfig(LinearLayout tab, TextView tabText,
			ImageView tabImg, int tabCount) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// With one argument, setTextSize uses sp units. The tab's own params are changed, so they
		// must be LinearLayout.LayoutParams; weight 1 on every tab splits spare width equally.
		tabText.setTextSize(18);
		tabText.setTextColor(getResources().getColorStateList(R.color.text_category_bg));
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tab.getLayoutParams();
		params.weight = 1.0f;
		
	}

	@Override
	protected viewPageListner implementPageListener() {
		viewPageListner pageListener = new viewPageListner() {

			@Override
			public void PageOnPageScrolled() {

			}

			@Override
			public void PageOnPageSelected(int position) {

			}

			@Override
			public void PageOnPageScrollStateChanged() {

			}

			@Override
			public void handlePageOnPageSelected(int position, List<View> views) {
				// Pages without a banner_gallery are skipped. Example: with three pages and
				// position 1, the galleries on pages 0 and 2 stop, and page 1's starts unless it
				// is already auto-scrolling.
				if(AndroidUtils.isNotEmpty(views)){
					for(int i = 0, len = views.size(); i < len; ++i){
						GalleryEx gallery = (GalleryEx) views.get(i).findViewById(R.id.banner_gallery);
						if(gallery != null){
							if(i != position){
								gallery.stopAutoScroll();
							} else {
								if(!gallery.isAutoScrolling()){
									gallery.startAutoScroll();
								}
									
							}
						}
					}
				}

			}
		};
		
		return pageListener;
	}

	@Override
	protected void addTabFlurry(String title) {
		// Titles are compared to localized string resources and must match exactly; an empty
		// title, or one matching none of the four, logs nothing.
		if(!TextUtils.isEmpty(title)){
			if(title.equals(mContext.getString(R.string.movie))){
				FlurryUtil.logEvent("CATEGORY_TAB_MOVIES_CLICKED");
			}else if(title.equals(mContext.getString(R.string.drama))){
				FlurryUtil.logEvent("CATEGORY_TAB_TELEPLAY_CLICKED");
			}else if(title.equals(mContext.getString(R.string.entain))){
				FlurryUtil.logEvent("CATEGORY_TAB_VARIETY_CLICKED");
			}else if(title.equals(mContext.getString(R.string.cartoon))){
				FlurryUtil.logEvent("CATEGORY_TAB_CARTOON_CLICKED");
			}
		}
		
	}
}

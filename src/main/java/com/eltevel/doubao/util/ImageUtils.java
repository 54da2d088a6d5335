/*
 * Maps a source-site label to a drawable resource id for its icon. Only an exact, case-sensitive
 * match against one of the listed labels picks a specific icon; null, empty or unknown labels get
 * the default icon.
 */
package com.eltevel.doubao.util;

import com.eltevel.doubao.DouBaoApplication;
import com.eltevel.videostore.R;

public class ImageUtils {
	
	public static int getSourceSiteIcon(String sourceSite) {
		DouBaoApplication.getInstance().getResources();
		int defaultIcon = R.drawable.qita;
		
		// Null is tested first, so isEmpty never receives null.
		if (sourceSite == null || StringUtils.isEmpty(sourceSite)) {
			return defaultIcon;
		}
		// Each branch uses equals, so "PPTV" does not match "pptv" and falls through to the
		// default.
		if (sourceSite.equals("土豆")) {
			return R.drawable.tudou;
		} else if (sourceSite.equals("优酷")) {
			return R.drawable.youku;
		} else if (sourceSite.equals("爱奇艺")) {
			return R.drawable.qiyi;
		} else if (sourceSite.equals("搜狐")) {
			return R.drawable.sohu;
		} else if (sourceSite.equals("乐视")) {
			return R.drawable.letv;
		} else if (sourceSite.equals("56")) {
			return R.drawable._56;
		} else if (sourceSite.equals("激动")) {
			return R.drawable.joy;
		} else if (sourceSite.equals("CNTV")) {
			return R.drawable.cntv;
		} else if (sourceSite.equals("腾讯")) {
			return R.drawable.vqq;
		} else if (sourceSite.equals("电影网")) {
			return R.drawable.m1905;
		} else if (sourceSite.equals("新浪")) {
			return R.drawable.sina;
		} else if (sourceSite.equals("pptv")) {
			return R.drawable.pptv;
		} else if (sourceSite.equals("其他")) {
			return R.drawable.qita;
		} else if (sourceSite.equals("六间房")) {
			return R.drawable.ljf;
		} else if (sourceSite.equals("无")) {
			return R.drawable.wu;
		} else if (sourceSite.equals("风行")) {
			return R.drawable.fengxing;
		}
		
		return defaultIcon;
	}
}

/*
 * Holds a static, process-wide list of preferred play URLs. Producers fill it with setUrl or
 * setUrls, and consumers take entries from the front with popUrl.
 */
package com.eltevel.doubao.activity;

import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.ui.wrapper.PagerView.IPagerAble;

import java.util.ArrayList;
import java.util.List;

public class CommonPreferredPlayUrls {
	private static List<IPagerAble> sUrls;
	private static final boolean DEBUG = true;
	private static final String TAG = CommonPreferredPlayUrls.class.getSimpleName();

	public static void setUrls(List<IPagerAble> urls) {
		// The caller's list is kept as is, so later popUrl calls remove entries from that same
		// list.
		sUrls = urls;
		if(DEBUG) {
			for(IPagerAble e : sUrls) {
				TudouLog.d(TAG,"url: " + e);
			}
		}
	}
	
	/**
	 * Returns null when no list has been set or the list is empty.
	 */
	public static IPagerAble popUrl() {
		IPagerAble url = null;
		if(sUrls != null && sUrls.size() > 0) {
			url = sUrls.remove(0);
		}
		return url;
	}
	
	public static void setUrl(IPagerAble url) {
		List<IPagerAble> list = new ArrayList<IPagerAble>();
		list.add(url);
		setUrls(list);
	}
}

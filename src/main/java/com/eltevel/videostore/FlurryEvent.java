/*
 * Holds the analytics event names sent by the store screens. When the class loads, it also
 * registers its three analytics keys in the key map inherited from FlurryUtil, giving each key a
 * readable label.
 */
package com.eltevel.videostore;

import com.eltevel.doubao.flurry.FlurryUtil;

public class FlurryEvent extends FlurryUtil{
	
	public final static String APP_KEY = "YOUR_FLURRY_APP_KEY";
	public final static String DEV_KEY = "YOUR_FLURRY_DEV_KEY";
	public final static String TEST_KEY = "YOUR_FLURRY_TEST_KEY";
	
	public static final String STORE_EXPOSED = "STORE_EXPOSED";
	
	public static final String MYSUBSCRIBE_ITEM_EXPOSED = "MYSUBSCRIBE_ITEM_EXPOSED";
	
	/**
	 * 单个订阅成功
	 */
	public static final String VIDEOSTORE_ITEM_SUBSCRIBED = "VIDEOSTORE_ITEM_SUBSCRIBED";
	
	/**
	 * 单个取消订阅成功
	 */
	public static final String VIDEOSTORE_ITEM_UNSUBSCRIBED = "VIDEOSTORE_ITEM_UNSUBSCRIBED";
	
	private static final String TAG = FlurryEvent.class.getSimpleName();
	
	static{
		sKeyMap.put(APP_KEY, "app key");
		sKeyMap.put(DEV_KEY, "dev key");
		sKeyMap.put(TEST_KEY, "test key");
	}
}

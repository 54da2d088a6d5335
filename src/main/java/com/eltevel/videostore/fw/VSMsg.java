/*
 * A Msg subclass that passes its three constructor arguments to Msg unchanged and mostly holds UI
 * message codes. Pages send these codes with category 1 through MsgDispatcher.rootHandle and pick
 * them out in canHandle. For example, BottomBarPage sends CODE_CALL_STORE with data 1 and handles
 * CODE_BOTTOM_INDEX, whose data is a tab index.
 */
package com.eltevel.videostore.fw;

import com.eltevel.doubao.Msg;

public class VSMsg extends Msg {

	public VSMsg(int category, int code, Object data) {
		super(category, code, data);
	}

	/**
	 * BottomBarPage reads the data as a tab index through Integer.parseInt(data.toString()), so
	 * the data should be 0 to 3, or -1 to leave the selection unchanged.
	 */
	public static final int CODE_BOTTOM_INDEX = 240;

	/**
	 * These fields, like CODE_HAS_NEWVERSION, CODE_WAIT_WELCOME and CODE_MOVIE_DATA_FROM_WELCOME,
	 * are not final. That means they are not compile-time constants and cannot be used as switch
	 * case labels.
	 */
	public static int CODE_STORE_TABLE_MOVIE = 81;
	public static int CODE_STORE_TABLE_TV = 82;
	public static int CODE_STORE_TABLE_ENTAIN = 83;
	public static int CODE_STORE_TABLE_CARTOON = 84;

	/**
	 * BottomBarPage casts the data of this message to Boolean and uses it to show or hide the new
	 * badge on the manage tab.
	 */
	public static int CODE_HAS_NEWVERSION = 300;
	public static final int CODE_STORE_CATEGORY = 70;
	
	/**
	 * Every code in this class is distinct, and a new code must not reuse one, because the
	 * handlers shown here select messages by code.
	 */
	public static final int CODE_CALL_ALBUMES = 100;
	public static final int CODE_CALL_HISTORY = 110;
	public static final int CODE_CALL_STORE = 120;
	public static final int CODE_COLLECTION_REFRESH = 130;
	public static final int CODE_TABLE_DETAIL = 140;
	public static final int CODE_ITEM_FLUSH = 150;
	public static final int CODE_INDEX_RECOMMEND = 190;
	public static final int CODE_INDEX_CATEGORY = 200;
	public static final int CODE_INDEX_SEARCH = 210;
	public static final int CODE_INDEX_SEARCH_SUGGEST = 211;
	public static final int CODE_INDEX_BANNER = 220;
	/**
	 * BannerPage sends this code with the clicked BannerEntity as data, and sends
	 * CODE_CALL_SUBJECT_LIST with its whole banner list.
	 */
	public static final int CODE_CALL_SUBJECT = 331;
	public static final int CODE_CALL_SUBJECT_LIST = 330;
	
	public static final int CODE_CALL_SEARCH = 230;
	public static final int CODE_CALL_MANAGE = 270;

	public static final int CODE_CONFIRM_DELETE_COLLECTION = 160;
	public static final int CODE_REQ_DELETE_COLLECTION = 170;
	public static final int CODE_DETAIL_TORELATIVE = 180;

	public static final int CODE_SEARCH_RECOMMEND = 250;
	
	public static final int CODE_LAUNCH_APP = 280;
	public static final int CODE_DELETE_APP = 290;
	//有新推荐数据，来自welcome
	public static final int CODE_RECOM_DATA_FROM_WELCOME = 260;
	//有新类型数据，来自welcome
	public static final int CODE_CATES_DATA_FROM_WELCOME = 261;
	//没有新类型数据，来自welcome
	public static final int CODE_CATES_NOTHING_FROM_WELCOME = 262;
	//等待Welcome返回数据
	public static int CODE_WAIT_WELCOME = 310;
	//电影列表，来自welcome
	public static int CODE_MOVIE_DATA_FROM_WELCOME = 320;
	
	//搜索列表可见
	public static final int CODE_SEARCH_LIST_VISIBLE = 311;
	//搜索推荐词下拉列表可见性改变
	public static final int CODE_SEARCH_SUGGEST_LIST_VISIBLE = 312;
	//搜索推荐下拉列表内容点击
	public static final int CODE_SEARCH_SUGGEST_LIST_CLICKED = 314;
	//搜索推荐下拉列表，更新editText的内容传递
	public static final int CODE_SEARCH_UPDATE_TEXT = 313;
}

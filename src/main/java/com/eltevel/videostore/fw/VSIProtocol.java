/*
 * Extends IProtocol with request codes for the video store and with the JSON key names its
 * entities read. The key interfaces inherit from one another, so StoreTable also offers
 * StoreCategory's keys, while CollectionTable, CollectionUpdate and RelatedVideos gather keys from
 * several parents. BannerPage sends CODE_BANNER_LIST_GET and recognises the matching Response by
 * this code.
 */
package com.eltevel.videostore.fw;

import com.eltevel.doubao.model.api.IProtocol;

public interface VSIProtocol extends IProtocol {

	/**
	 * Each request code in this interface is distinct, but the values are not in numeric order
	 * (710 comes before 700 and 720), so check all of them before adding a new one.
	 */
	public static final int CODE_STORE_GET_COLLECTIONS 		= 600;
	public static final int CODE_SEARCH						= 690;
	public static final int CODE_SEARCH_RECOMMEND			= 710;
	public static final int CODE_BANNER_LIST_GET			= 700;		//Banner列表获取
	public static final int CODE_GET_PROGRAMLIST_FILTER		= 720;
	public static final int CODE_SEARCH_SUGGEST				= 721;
	public static final int CODE_RSS_UPDATE					= 730;
	public static final int CODE_SUBJECT_DETAIL				= 740;		//专题内容获取
	
	public interface StoreCategory {
		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String CATEGORY_ORDER = "category_order";
		public static final String TUDOU_CHANNEL_ID = "tudou_channel_id";
		public static final String JSON_LIST = "JSONObjectList";
		
	}
	public interface StoreTable extends StoreCategory{

		public static final String SOURCE_ID = "source_id";
		public static final String PROGRAM_NAME = "program_name";
		public static final String SOURCE_TYPE = "source_type";
		public static final String COVER_URL = "cover_url";
		public static final String CATEGROY_ID = "category_id";
		public static final String CHANNEL_ID = "channel_id";
		public static final String SHOW_TYPE = "show_type";
		public static final String DESC = "desc";
		public static final String ITEMS = "items";
		/**
		 * The key is the all lower case "totalcount", unlike RelatedVideos.TOTAL_COUNT
		 * "totalCount", so the two constants name different JSON keys.
		 */
		public static final String TOTAL_cOUNT = "totalcount";
		public static final String DOWNLOAD_URL = "doubao_download_url";
		public static final String JSON_VALUE = "value";
		public static final String SUBSCRIBES = "subscribes";
		public static final String SOURCE_CODE = "source_code";
	}
	
	/**
	 * Adds no keys of its own; it only joins StoreCategory and StoreTable, and StoreTable already
	 * extends StoreCategory.
	 */
	public static interface CollectionTable extends StoreCategory, StoreTable {

	}
	
	public static interface CollectionUpdate extends CollectionTable{
		public static final String LAST_ADD_TIME = "last_add_item_time";
		public static final String STATE = "state";
	}
	
	/**
	 * Also extends VideoItem, so that interface's keys can be reached through this one together
	 * with the paging and result keys below.
	 */
	public static interface RelatedVideos extends CollectionTable,VideoItem {
		public static final String TOTAL_COUNT = "totalCount";
		public static final String PAGE_SIZE = "pageSize";
		public static final String PAGE_NO = "pageNo";
		public static final String PAGE_COUNT = "pageCount";
		public static final String SUB_TITLE1 = "subtitle";
		
		public static final String RESULTS = "results";
		public static final String PAGE = "page";
		public static final String MULTI_RESULT = "multiResult";
		public static final String MULTI_PAGE_RESULT = "multiPageResult";
	}
}

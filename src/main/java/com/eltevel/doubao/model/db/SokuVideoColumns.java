/*
 * Column names for the watched_videos table, shared by SoKuDBHelper's CREATE statement and
 * SoKuDBProvider's queries. _ID comes from BaseColumns and becomes the autoincrement key. ORDER is
 * stored as "_order", which, unlike the SQL keyword ORDER, needs no quoting.
 */
package com.eltevel.doubao.model.db;

import android.provider.BaseColumns;

public interface SokuVideoColumns extends BaseColumns {

    /** 视频来源网站 */
    public static final String SOURCE_SITE = "sourceSite";
    
    /** 视频url */
    public static final String URL = "url";
    
    /** 集编号 */
    public static final String ORDER = "_order";
    
    /** item code */
    public static final String ITEM_CODE = "itemCode";
    
    /** 视频名 */
    public static final String NAME = "name";
    
    /** 最后一次访问时间 */
    public static final String LAST_MODIFIED_TIME = "lastModifiedTime";
    
    /** 视频类型 */
    public static final String VIDEO_TYPE = "videoType";
}

/*
 * Column names for the program tables, which ProviderImplEx reads into ProgramEntity fields and
 * uses to match and order rows.
 */
package com.eltevel.videostore.db;

import com.eltevel.doubao.model.db.DoubaoColumns;

/**
 * 存入数据库中表的声明
 */
public interface ProgramColumns extends DoubaoColumns {

    public static final String PROGRAM_NEWCOUNT = "newCount";
    public static final String PROGRAM_DIGEST = "digest";
    public static final String PROGRAM_DESC = "desc";
    /** 最近一次添加的记录时间 */
    public static final String PROGRAM_LAST_PLAYED_TIME = "lastAddTime";
    public static final String PROGRAM_IMG = "programImg";
    public static final String PROGRAM_NAME = "name";
    public static final String PROGRAM_SRCCODE = "srcCode";
    public static final String PROGRAM_SUBSCRIBES = "subScribes";
    public static final String PROGRAM_ITEMS = "items";

    /** 点击历史 */
    public static final String PROGRAM_HISTORY = "history";

    public static final String PROGRAM_STATE = "state";

    public static final String PROGRAM_ALBUMID = "albumId";

    public static final String PROGRAM_CHANNEL_ID = "channelId";

    public static final String PROGRAM_SHOWTYPE = "showType";

    public static final String PROGRAM_SRCTYPE = "srcType";

    /**
     * A srcId of 0 makes ProviderImplEx match rows on albumId instead.
     */
    public static final String PROGRAM_SRCID = "srcId";

    /**
     * Read back as an int, where only 1 means a single video.
     */
    public static final String PROGRAM_SINGLE_VIDEO = "singlevideo";

}

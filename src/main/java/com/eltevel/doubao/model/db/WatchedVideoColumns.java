/*
 * Column names for the watched-video table, adding _id, last play time and position, _num and
 * _played_id to those of VideoColumns.
 */
package com.eltevel.doubao.model.db;

public interface WatchedVideoColumns extends VideoColumns{
    public static final String _ID = "_id";
    public static final String LAST_PLAY_TIME = "lastPlayTime";
    public static final String LAST_PLAY_POSITON = "lastPlayPosition";
    public static final String _NUM = "_num";
    public static final String _PLAYED_ID = "_played_id";
}

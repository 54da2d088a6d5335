/*
 * Contract for storing, finding and clearing watched videos. hasWatchedVideo takes a database so
 * that a caller already holding one can reuse it.
 */
package com.eltevel.doubao.model.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public interface IProviderPolicy {

    public long insertWatchedVideo(WatchedVideoItemEntity entity);

    public boolean hasWatchedVideo(String itemCode, SQLiteDatabase db);

    public Cursor queryWatchedVideo(String itemCode);
    public Cursor queryWatchedVideos();

    public int clearAllWatchedVideos();
}

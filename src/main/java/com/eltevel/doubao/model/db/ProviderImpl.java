/*
 * Stores watched-video rows in the doubao database through one DBHelper, held by a process-wide
 * instance. insertWatchedVideo fills in a default source name, then asks hasWatchedVideo whether
 * the item code exists and updates or inserts to match. The query methods hand back open cursors
 * sorted by last play time.
 */
package com.eltevel.doubao.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltevel.doubao.DouBaoApplication;

public class ProviderImpl implements IProviderPolicy {
    private static final boolean DEBUG = false;
    private static final String TAG = ProviderImpl.class.getSimpleName();

    private static IProviderPolicy sInstance = null;

    /**
     * The first caller's context builds the only instance; contexts passed on later calls are
     * ignored.
     */
    public static IProviderPolicy getInstance(Context appContext) {
        if (null == sInstance) {
            sInstance = new ProviderImpl(appContext);
        }
        return sInstance;
    }

    private DBHelper mDb = null;

    private ProviderImpl(Context context) {
        mDb = new DBHelper(context);
    }

    /**
     * 保存（若已存在则更新）
     */
    @Override
    public long insertWatchedVideo(WatchedVideoItemEntity entity) {
        // Stays -1 on the update path; only a new insert returns its row id.
        long rowId = -1;
        String itemCode = entity.getCode();

        // Only an empty string gets the default name; a null source name is kept as it is.
        if ("".equals(entity.getSourceName())) {
            entity.setSourceName(DouBaoApplication.SOURCE_NAME);
        }
        ContentValues cv = entity.toContentValues();
        final SQLiteDatabase db = mDb.getReadableDatabase();
        if (hasWatchedVideo(itemCode, db)) {
            mDb.getWritableDatabase().update(DBHelper.TABLE_WATCHED_VIDEO, cv, "itemCode=?", new String[] { itemCode });
        } else {
            rowId = mDb.getWritableDatabase().insert(DBHelper.TABLE_WATCHED_VIDEO, null, cv);
        }
        return rowId;
    }

    @Override
    public boolean hasWatchedVideo(String itemCode, SQLiteDatabase db) {
        // When db is null, the method opens its own readable database.
        final SQLiteDatabase database = db == null ? mDb.getReadableDatabase() : db;

        final Cursor c = database.query(
                DBHelper.TABLE_WATCHED_VIDEO,
                null,
                "itemCode=?",
                new String[] { itemCode },
                null, null, null);
        // itemCode is UNIQUE, so the count here is 0 or 1.
        boolean exist = c.getCount() == 1;
        c.close();
        return exist;
    }

    @Override
    public Cursor queryWatchedVideo(String itemCode) {
        final Cursor c = mDb.getReadableDatabase().query(DBHelper.TABLE_WATCHED_VIDEO,
                null,
                "itemCode=?",
                new String[] { itemCode },
                null, null, "lastPlayTime DESC");
        // The caller must close this cursor.
        return c;
    }

    @Override
    public Cursor queryWatchedVideos() {
        final Cursor c = mDb.getReadableDatabase().query(DBHelper.TABLE_WATCHED_VIDEO,
                null,
                null,
                null,
                null, null, "lastPlayTime DESC");
        return c;
    }

    @Override
    public int clearAllWatchedVideos() {
        // A null where clause deletes every row in the table.
        return mDb.getWritableDatabase().delete(DBHelper.TABLE_WATCHED_VIDEO,
                null,
                null);
    }


}

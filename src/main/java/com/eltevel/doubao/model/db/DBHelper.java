/*
 * Opens the local "doubao" SQLite database and defines its three tables for watched videos,
 * collections and history. The framework calls onCreate once when the file is new and onUpgrade
 * when the stored version is below VERSION. ProviderImpl reads and writes the watched-video table
 * through this helper.
 */
package com.eltevel.doubao.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eltevel.android.fw.util.TudouLog;

public class DBHelper extends SQLiteOpenHelper {

    private static final String TAG = DBHelper.class.getSimpleName();
    public static final String DB_NAME = "doubao";

    public static final String TABLE_VIDEO_HISTORY = "tbl_history";
    public static final String TABLE_VIDEO_COLLECTION = "tbl_collection";
    public static final String TABLE_WATCHED_VIDEO = "watched_video";

    /**
     * Raising this number makes every existing install run onUpgrade on its next open, which wipes
     * the watched-video rows.
     */
    public static final int VERSION = 3;

    public DBHelper(Context context) {
        this(context, DB_NAME, null, VERSION);
    }

    protected DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement uses IF NOT EXISTS, so running it against a database that already has the
        // table leaves that table and its rows alone.
        db.execSQL(CREATE_WATCHED_VIDEO_TABLE);
        db.execSQL(CREATE_VIDEOCOLLECTION_TABLE);
        db.execSQL(CREATE_VIDEOHISTORY_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops and rebuilds only the watched-video table, whatever the old version was.
        // tbl_collection and tbl_history are neither dropped nor created here, so their rows
        // survive. The other two drops remove tables under names that this class never creates.
        TudouLog.d(TAG, "onUpgrade(). oldVersion: " + oldVersion + "\t" + "newVersion: " + newVersion);
        db.execSQL("DROP TABLE IF EXISTS watched_video;");
        db.execSQL("DROP TABLE IF EXISTS playlist;");
        db.execSQL("DROP TABLE IF EXISTS last_wtached_video;");
        db.execSQL(CREATE_WATCHED_VIDEO_TABLE);
    }

    /**
     * itemCode is UNIQUE NOT NULL, so each item has at most one row; hasWatchedVideo relies on
     * this when it tests for exactly one match. An insert without title or picUrl fails.
     */
    private static final String CREATE_WATCHED_VIDEO_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_WATCHED_VIDEO
            + " ( " + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "itemCode TEXT UNIQUE NOT NULL, "
            + "playlistCode TEXT,"
            + "itemId TEXT, "
            + "title TEXT NOT NULL, "
            + "picUrl TEXT NOT NULL, " + "channelId TEXT, " + "difinition TEXT, "
            + "alias TEXT, " + "description TEXT, "
            + "itemURl TEXT, "
            + "outerPlayerUrl TEXT, " + "totalTime TEXT, " + "pubDate TEXT, "
            + "tags TEXT, " + "ownerId TEXT, " + "ownerNickName TEXT, "
            + "lastPlayPosition INTEGER, " + "lastPlayTime INTEGER, "
            + "sourceName TEXT default NULL, " + "subTitle TEXT default NULL, " + "container_channel_id TEXT default NULL, "
            + "ownerName TEXT" + ")";

    private static final String CREATE_VIDEOCOLLECTION_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_VIDEO_COLLECTION + " ( "
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "srcType INTEGER, "
            + "srcId INTEGER, " + "albumId TEXT NOT NULL, " + "name TEXT, "
            + "programImg TEXT, " + "srcCode TEXT, " + "subScribes INTEGER, "
            + "items INTEGER, " + "showType INTEGER, " + "state INTEGER, "
            + "newCount INTEGER, " + "channelId TEXT, " + "desc TEXT, "
            + "singlevideo INTEGER, " + "history BLOB, " + "lastAddTime TEXT "
            + ")";

    /**
     * Has the same columns as the collection table, but lists history before desc.
     */
    private static final String CREATE_VIDEOHISTORY_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_VIDEO_HISTORY + " ( "
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "srcType INTEGER, "
            + "srcId INTEGER, " + "albumId TEXT NOT NULL, " + "name TEXT, "
            + "programImg TEXT, " + "srcCode TEXT, " + "subScribes INTEGER, "
            + "items INTEGER, " + "showType INTEGER, " + "state INTEGER, "
            + "newCount INTEGER, " + "channelId TEXT, " + "history BLOB, " + "desc TEXT, "
            + "singlevideo INTEGER, "
            + "lastAddTime TEXT "
            + ")";
}

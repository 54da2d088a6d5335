/*
 * Defines the SQLite file and the single download table that DBProvider uses, and creates the
 * table on first open. Schema changes are handled destructively: on a version bump the table is
 * dropped and recreated, which discards all saved tasks.
 */
package com.eltevel.videostore.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eltevel.videostore.download.entity.IDownloadEntity.DownloadItem;

public class DownloadDBHelper extends SQLiteOpenHelper {
    public static final String SPACE = " ";
    public static final String DB_FILE_NAME = "vs_download.db";
    public static final String DB_TABLE_NAME = "vs_file_download";
    private static final int VERSION = 1;

    public class DBSQL {
        /**
         * Column names come from IDownloadEntity.DownloadItem, so reads and writes share one set
         * of names. albumId is NOT NULL, so every inserted row must carry a value for it.
         */
        public static final String CREAT_TABLE = "CREATE TABLE IF NOT EXISTS "
                + DB_TABLE_NAME
                + "("
                + DownloadItem.ID
                + " INTEGER"
                + " PRIMARY KEY AUTOINCREMENT, "
                + DownloadItem.SRC_TYPE + " INTEGER, "
                + DownloadItem.SRC_ID + " INTEGER, "
                + DownloadItem.ALBUM_ID + " TEXT" + " NOT NULL, "
                + DownloadItem.ENTITY + " BLOB, "
                + DownloadItem.POSITION + " INTEGER, "
                + DownloadItem.STATE + " INTEGER, " + DownloadItem.PROGRESS
                + " INTEGER" + " )";
        public static final String UPGRADE = "DROP TABLE IF EXISTS " + DB_TABLE_NAME;
    }

    /**
     * The name, factory and version arguments are ignored; the helper always opens DB_FILE_NAME at
     * VERSION.
     */
    public DownloadDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DB_FILE_NAME, null, VERSION);
    }

    public DownloadDBHelper(Context context) {
        this(context, DB_FILE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBSQL.CREAT_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table instead of migrating it, so every stored row is lost when VERSION is
        // raised.
        db.execSQL(DBSQL.UPGRADE);
        onCreate(db);
    }
}

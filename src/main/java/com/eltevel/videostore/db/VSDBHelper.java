/*
 * Opens the store database. It keeps the base helper's table setup and adds the collection table
 * that holds one row per collected program.
 */
package com.eltevel.videostore.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.eltevel.doubao.model.db.DBHelper;

public class VSDBHelper extends DBHelper {
	 public static final String TABLE_VIDEO_COLLECTION = "tbl_collection";
	
     public VSDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                            int version) {
            super(context, name, factory, version);
    }
    
    public VSDBHelper(Context context) {
    		super(context);
    }
    
    /**
     * srcId and srcType must be set; the other columns may be null, and SQLite assigns _id. IF NOT
     * EXISTS means running the statement again on an existing table does nothing.
     */
    private final static String CREATE_VIDEOCOLLECTION_TABLE = "CREATE TABLE IF NOT EXISTS " +
                TABLE_VIDEO_COLLECTION + " ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "srcId TEXT NOT NULL, " +
                "srcType TEXT NOT NULL, " +
                "name TEXT, " +
                "programImg TEXT, " +
                "srcCode TEXT, " +
                "subScribes INTEGER, " +
                "items INTEGER, " +
                "showType INTEGER, " +
                "state INTEGER, " +
                "isNew INTEGER, " +
                "channelId TEXT, " +
                "desc TEXT, " +
                "lastAddTime TEXT )";
    
    @Override 
    public void onCreate(SQLiteDatabase db) {
        // The base tables are built first. Because onCreate runs only when the database file is
        // first created, this method adds the collection table only to new databases.
        super.onCreate(db);
		db.execSQL(CREATE_VIDEOCOLLECTION_TABLE);
    }
}

/*
 * Creates the tracker's SQLite file on first open by running YKStat's update_track table script.
 * SQLiteOpenHelper calls onCreate only when the file does not yet exist, so later opens keep the
 * queued rows.
 */
package com.youku.YKAnTracker.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.youku.YKAnTracker.data.YKStat;

/**
 * Opens the tracker's own database, which holds the update_track table of events waiting for
 * upload.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "ykantracker.db";
	/**
	 * If VERSION is raised, existing files get onUpgrade instead of onCreate, so the table script
	 * does not run again for them.
	 */
	private static final int VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(YKStat.sql_create_table_update_track);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

/*
 * Stores tracking events in the local update_track table, reads them back and deletes them through
 * one shared instance. Each data method opens the database with openSQLite, does its work and then
 * closes it with closeSQLite. Every public instance method is synchronized, so calls on the shared
 * instance do not interleave. The helper and the database handle are static fields that the
 * constructor replaces each time it runs.
 */
package com.youku.YKAnTracker.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.youku.YKAnTracker.BaseTracker;
import com.youku.YKAnTracker.data.DataStat;
import com.youku.YKAnTracker.data.YKStat;
import com.youku.YKAnTracker.db.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class SQLiteManager {

	private static DatabaseHelper databaseHelper;

	private static SQLiteDatabase db;

	private static SQLiteManager instance = null;

	/**
	 * Creates the instance lazily on the first call. Later calls ignore their context argument.
	 */
	public static synchronized SQLiteManager getInstance(Context context) {
		if (instance == null) {
			instance = new SQLiteManager(context);
		}
		return instance;
	}

	/**
	 * Gets a writable database straight away. Because the fields are static, constructing directly
	 * also replaces the helper and handle that the shared instance uses.
	 */
	public SQLiteManager(Context context) {
		databaseHelper = new DatabaseHelper(context);
		db = databaseHelper.getWritableDatabase();
	}

	public synchronized boolean openSQLite(Context context) {
		try {
			// Reopens the database only when the handle is missing or closed. It returns false
			// only if getting the writable database throws.
			if (db == null || !db.isOpen()) {
				// Creates an instance only if none exists yet. It does not rebuild the helper of
				// an existing instance.
				getInstance(context);
				db = databaseHelper.getWritableDatabase();
			} else {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * 关闭数据库
	 */
	public synchronized boolean closeSQLite() {
		try {
			// A null handle throws here, and that exception is caught, so the method returns
			// false.
			if (db.isOpen()) {
				// Closing the helper closes the handle, so the next openSQLite sees it as closed
				// and reopens it.
				databaseHelper.close();
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public synchronized List<DataStat> getAllStat() {
		List<DataStat> yklist = new ArrayList<DataStat>();
		try {
			openSQLite(BaseTracker.context);
			// The column order here must match the indexes 0 to 15 read below. Adding a column
			// means changing both places.
			Cursor c = db.query(YKStat.TABLE_NAME, new String[] { YKStat._NET,
					YKStat._OPERATOR, YKStat._POSITION, YKStat._TYPE,
					YKStat._TIME, YKStat._STATUS, YKStat._SESSIONID,
					YKStat._PAGE, YKStat._APIURL, YKStat._APIRESULT,
					YKStat._VID, YKStat._PALYCODE, YKStat._PALYTYPE,
					YKStat._ISFINISH, YKStat._TARGET, YKStat._NAME }, null,
					null, null, null, null);
			if (c != null) {
				while (c.moveToNext()) {
					DataStat stat = new DataStat();
					stat.net = c.getString(0);
					stat.operator = c.getString(1);
					stat.position = c.getString(2);
					stat.type = c.getString(3);
					stat.time = c.getString(4);
					stat.status = c.getString(5);
					stat.sessionid = c.getString(6);

					stat.page = c.getString(7);
					stat.apiurl = c.getString(8);
					stat.apiresult = c.getString(9);

					stat.vid = c.getString(10);
					stat.playcode = c.getString(11);
					stat.playtype = c.getString(12);
					stat.isfinish = c.getString(13);

					stat.target = c.getString(14);
					stat.name = c.getString(15);
					yklist.add(stat);
				}
				c.close();
			}
			// If anything above throws, the catch swallows it and the rows read so far are still
			// returned, possibly an empty list.
			closeSQLite();
		} catch (Exception e) {
		}
		return yklist;
	}

	public synchronized void delAll() {
		openSQLite(BaseTracker.context);
		// A null where clause deletes every row in the table.
		db.delete(YKStat.TABLE_NAME, null, null);
		closeSQLite();
	}

	/**
	 * Removes the first count queued rows, the ones getAllStat read first.
	 */
	public synchronized void delFirst(int count) {
		openSQLite(BaseTracker.context);
		// The subquery selects the count lowest _id values. For example, with ids 3, 4 and 7 and a
		// count of 2, rows 3 and 4 are deleted. In SQLite a negative LIMIT means no limit, so a
		// negative count deletes all rows.
		db.delete(YKStat.TABLE_NAME, "_id IN (SELECT _id FROM " + YKStat.TABLE_NAME + " ORDER BY _id LIMIT ?)",
				new String[] { String.valueOf(count) });
		closeSQLite();
	}

	public synchronized void add(DataStat stat) {
		openSQLite(BaseTracker.context);
		ContentValues cv = new ContentValues();
		// Each field goes into its column of the same name. Null fields are stored as SQL NULL.
		cv.put(YKStat._NET, stat.net);
		cv.put(YKStat._OPERATOR, stat.operator);
		cv.put(YKStat._POSITION, stat.position);
		cv.put(YKStat._TYPE, stat.type);
		cv.put(YKStat._TIME, stat.time);
		cv.put(YKStat._STATUS, stat.status);
		cv.put(YKStat._SESSIONID, stat.sessionid);

		cv.put(YKStat._PAGE, stat.page);
		cv.put(YKStat._APIURL, stat.apiurl);
		cv.put(YKStat._APIRESULT, stat.apiresult);

		cv.put(YKStat._VID, stat.vid);
		cv.put(YKStat._PALYCODE, stat.playcode);
		cv.put(YKStat._PALYTYPE, stat.playtype);
		cv.put(YKStat._ISFINISH, stat.isfinish);

		cv.put(YKStat._TARGET, stat.target);
		cv.put(YKStat._NAME, stat.name);

		db.insert(YKStat.TABLE_NAME, null, cv);
		closeSQLite();
	}
}

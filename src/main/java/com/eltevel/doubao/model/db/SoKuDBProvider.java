/*
 * Records watched videos in the watched_videos table and reads them back newest first. One shared
 * provider uses the helper held by DouBaoApplication. insertOrUpdate calls has() to look for a row
 * with the same source site and URL, then updates that row or inserts a new one.
 * queryWatchedVideos turns every row into an entity.
 */
package com.eltevel.doubao.model.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.DouBaoApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * soku数据库供应者（app应用层）, 封装了对soku数据库表的操作
 * 
 */
public class SoKuDBProvider {
	private static final String TAG = SoKuDBProvider.class.getSimpleName();

	private static SoKuDBProvider mDbProvider = null;
	
	/**
	 * 单例模式
	 */
	public static SoKuDBProvider newInstance() {
		// Despite its name, this returns the same instance on every call after the first.
		if (mDbProvider == null) {
			mDbProvider = new SoKuDBProvider();
		}
		return mDbProvider;
	}

	private SoKuDBHelper dbHelper = null;

	/**
	 * 私有化构造方法
	 */
	private SoKuDBProvider() {
		// The helper is taken from the application, so this provider shares one SoKuDBHelper with
		// every other user of it.
		dbHelper = DouBaoApplication.getDbHelper();
	}
	
	public void insertOrUpdate(SokuWatchedVideoItemEntity item) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		String table = SoKuDBHelper.TABLE_WATCHED_VIDEO;
		
		ContentValues values = item.toContentValues();
		// The match key is sourceSite plus url. The same url from two sites gives two rows, and
		// saving the same pair again updates every row that matches it.
		if (has(item)) {
			String whereClause = SokuVideoColumns.SOURCE_SITE + "=? AND " + SokuVideoColumns.URL + "=?";
			String[] whereArgs = {item.getSourceSite(), item.getUrl()};
			int count = db.update(table, values, whereClause, whereArgs);
			TudouLog.d(TAG, "update: " + count);
		} else { // 插入
			long id = db.insert(table, null, values);
			TudouLog.d(TAG, "newly added row id: " + id);
		}
	}

	/**
	 * @param item
	 * @return 是否已存在相同来源网站与url的记录
	 */
	private boolean has(SokuWatchedVideoItemEntity item) {
		// cursor游标, 可以用来把一个查询结果暂时用这个对象来管理
		SQLiteDatabase db = dbHelper.getReadableDatabase();

		String table = SoKuDBHelper.TABLE_WATCHED_VIDEO;
		String selection = SokuVideoColumns.SOURCE_SITE + "=? AND " + SokuVideoColumns.URL + "=?";
		String[] selectionArgs = {item.getSourceSite(), item.getUrl()};
		Cursor cursor = db.query(table, null, selection, selectionArgs, null, null, null);
		if (cursor != null) {
			// 判断游标里面有几行
			int count = cursor.getCount();
			cursor.close();
			return count > 0;
		}
		
		return false;
	}
	
	/**
	 * 将数据保存到数据库表中
	 */
	public void insert() {  
	    dbHelper.getWritableDatabase().execSQL(SoKuDBHelper.INSERT);  
	}  
	/**
	 * 更新
	 */
	public void update() {  
	    dbHelper.getWritableDatabase().execSQL(SoKuDBHelper.UPDATE);  
	}
	
	/**
	 * 删除
	 */
	public void delete() {  
	    dbHelper.getWritableDatabase().execSQL(SoKuDBHelper.DELETE);  
	}  
	/**
	 * 查表中的数据
	 * @return 取出来的数据的数量
	 */
	public int select() {  
	    String[] selections = {};  
	    Cursor cursor = dbHelper.getWritableDatabase().rawQuery(SoKuDBHelper.SELECT, selections);  
	    int ctn = cursor.getInt(cursor.getColumnIndex(SoKuDBHelper.SELECT));  
	    return ctn;  
	}
	
	/**
	 * 从数据库中查询所有的观看记录，如果数据库中没有记录，返回一个长度大小为0的List.
	 */
	public List<SokuWatchedVideoItemEntity> queryWatchedVideos() {
		List<SokuWatchedVideoItemEntity> videos = new ArrayList<SokuWatchedVideoItemEntity>();
		
		// cursor游标, 可以用来把一个查询结果暂时用这个对象来管理
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		String table = SoKuDBHelper.TABLE_WATCHED_VIDEO;
		String columns[] = null;
		String selection = null;
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null;
		// Sorts by newest lastModifiedTime first, so the most recently watched video is at index
		// 0.
		String orderBy = SokuVideoColumns.LAST_MODIFIED_TIME + " DESC";
		Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
		// moveToFirst returns false on an empty table, so the loop is skipped and the empty list
		// is returned.
		if (cursor != null && cursor.moveToFirst()) {
			// 游标越过最后一行时返回true
			while (!cursor.isAfterLast()) {
				// fromCursor reads the row the cursor currently points at, so moveToNext must
				// follow before the next pass.
				SokuWatchedVideoItemEntity video = SokuWatchedVideoItemEntity.fromCursor(cursor);
				videos.add(video);
				
				cursor.moveToNext();
			}
		}
		
		// The cursor is closed here whether or not any row was read.
		if (cursor != null) {
			cursor.close();
		}
		return videos;
	}
}

/*
 * Opens the "soku.db" SQLite database and creates its single watched_videos table from the column
 * names in SokuVideoColumns. SoKuDBProvider reads and writes that table through the helper the
 * application supplies.
 */
package com.eltevel.doubao.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SoKuDBHelper extends SQLiteOpenHelper {

	public final static String DB_NAME = "soku.db";

	/**
	 * onUpgrade does nothing, so raising this number leaves the schema unchanged.
	 */
	public final static int VERSION = 1;
	
	//数据库单元表的名字
	public final static String TABLE_WATCHED_VIDEO = "watched_videos";
	
	//我们写的语句用动词来表示
	public final static String SELECT = "";
	public final static String INSERT = "";
	public final static String UPDATE = "";
	public final static String DELETE = "";
	
	/**
	 * SQLiteOpenHelper构造方法
	 */
	public SoKuDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	public SoKuDBHelper(Context context) {
		this(context, DB_NAME, null, VERSION);
	}

	/**
	 * 第一次使用数据库的时候才会调用：一般用来做创建表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_WATCHED_VIDEO_TABLE);
	}
	
	/**
	 * sourceSite, url and lastModifiedTime are NOT NULL. SoKuDBProvider matches rows on the
	 * sourceSite and url pair, but the pair has no UNIQUE constraint, so keeping one row per pair
	 * depends on the provider checking before it writes.
	 */
	private static final String CREATE_WATCHED_VIDEO_TABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_WATCHED_VIDEO
			+ " ( "
			+ SokuVideoColumns._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ SokuVideoColumns.SOURCE_SITE + " TEXT NOT NULL, "
			+ SokuVideoColumns.URL + " TEXT NOT NULL, "
			+ SokuVideoColumns.ORDER + " TEXT, "
			+ SokuVideoColumns.ITEM_CODE + " TEXT, "
			+ SokuVideoColumns.NAME + " TEXT, "
			+ SokuVideoColumns.LAST_MODIFIED_TIME + " LONG NOT NULL, "
			+ SokuVideoColumns.VIDEO_TYPE + " TEXT"
			+ ")";

	/**
	 * 版本更新的时候会调用
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}

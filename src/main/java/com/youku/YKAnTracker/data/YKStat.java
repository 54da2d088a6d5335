/*
 * Names the SQLite table and the columns that hold queued tracking events, and builds the
 * statement that creates that table. SQLiteManager uses these same constants for its queries and
 * inserts. Changing a constant therefore changes the schema and every read and write together.
 */
package com.youku.YKAnTracker.data;

public class YKStat {

	public static final String TABLE_NAME = "update_track";

	public static final String _NET = "net";

	public static final String _OPERATOR = "operator";

	public static final String _POSITION = "position";

	public static final String _TYPE = "type";

	public static final String _TIME = "time";

	public static final String _STATUS = "status";

	public static final String _SESSIONID = "sessionid";

	public static final String _PAGE = "page";

	public static final String _APIURL = "apiurl";

	public static final String _APIRESULT = "apiresult";

	public static final String _VID = "vid";

	public static final String _PALYCODE = "playcode";

	public static final String _PALYTYPE = "playtype";

	public static final String _ISFINISH = "isfinish";

	public static final String _TARGET = "target";

	public static final String _NAME = "name";

	/**
	 * Each row gets an autoincrement _id, which delFirst orders by, plus sixteen text columns in
	 * the same order as DataStat's fields. IF NOT EXISTS lets this statement run again without
	 * failing when the table is already there.
	 */
	public static final String sql_create_table_update_track = " CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME
			+ " (_id INTEGER PRIMARY KEY autoincrement,"
			+ _NET
			+ " text , "
			+ _OPERATOR
			+ " text , "
			+ _POSITION
			+ " text , "
			+ _TYPE
			+ " text , "
			+ _TIME
			+ " text , "
			+ _STATUS
			+ " text , "
			+ _SESSIONID
			+ " text , "
			+ _PAGE
			+ " text , "
			+ _APIURL
			+ " text , "
			+ _APIRESULT
			+ " text , "
			+ _VID
			+ " text , "
			+ _PALYCODE
			+ " text , "
			+ _PALYTYPE
			+ " text , "
			+ _ISFINISH
			+ " text , "
			+ _TARGET
			+ " text , "
			+ _NAME + " text)";
}

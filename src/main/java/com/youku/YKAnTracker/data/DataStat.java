/*
 * Describes one tracked event with every value held as a string. SQLiteManager copies these
 * sixteen fields one-to-one to and from the columns named in YKStat.
 */
package com.youku.YKAnTracker.data;

public class DataStat {
	public String net;
	public String operator;
	public String position;
	public String type;
	public String time;
	public String status;
	public String sessionid;
	public String page;
	public String apiurl;
	public String apiresult;
	public String vid;
	public String playcode;
	public String playtype;
	public String isfinish;
	public String target;
	public String name;
}

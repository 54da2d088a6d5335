/*
 * Copies the app and device identity held in Profile's static fields into one object when it is
 * constructed. Each field is assigned once in the constructor, so reassigning a Profile field
 * afterwards does not change an existing instance. Two fields, wt and ht, are ints and the rest
 * are strings.
 */
package com.youku.YKAnTracker.data;

public class Initial {
	public String pid;
	public String guid;
	public String app;
	public String app_ver;
	public String brand;
	public String btype;
	public String os;
	public String os_ver;
	public int wt;
	public int ht;
	public String imei;
	public String imsi;
	public String deviceid;
	public String uuid;
	public String mac;

	public Initial() {
		pid = Profile.pid;
		guid = Profile.guid;
		app = Profile.versionName;
		app_ver = Profile.versionCode;
		brand = Profile.BRAND;
		btype = Profile.BTYPE;
		os = Profile.OS;
		os_ver = Profile.OS_VER;
		wt = Profile.WT;
		ht = Profile.HT;
		imei = Profile.IMEI;
		imsi = Profile.IMSI;
		deviceid = Profile.DEVICEID;
		uuid = Profile.UUID;
		mac = Profile.MAC;
	}
}

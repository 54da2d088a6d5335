/*
 * Keeps device and app values in static fields shared across the process. Every Initial built
 * reads the latest values without them being passed around. Each String stays null and each int
 * stays 0 until the tracker assigns it, except OS, which starts as "android".
 */
package com.youku.YKAnTracker.data;

/**
 * Static device and app values that Initial copies into each upload header. Set by
 * BaseTracker.startNew and refreshed by InitBaseInfo (network, operator) and MyTime (position).
 */
public class Profile {
	public static String pid;
	public static String guid;
	public static String UUID;
	public static String versionName;
	public static String versionCode;

	public static String NETWORK;
	public static String OPERATOR;
	public static String POSITION;

	public static String BRAND;
	public static String BTYPE;
	/** Never assigned by the tracker. */
	public static String OS = "android";
	public static String OS_VER;
	public static int WT;
	public static int HT;

	public static String IMEI;
	public static String IMSI;
	public static String DEVICEID;
	public static String MAC;
}

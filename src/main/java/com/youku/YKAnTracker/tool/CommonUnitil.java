/*
 * Reads the current network type, operator name and last known position from Android system
 * services, plus a formatted timestamp, as strings for event records. The readers without a
 * Context go through BaseTracker.context. hasInternet and isWifi use the Context they are given.
 * All network checks share getActiveNetworkInfo, which returns null when no network is active.
 */
package com.youku.YKAnTracker.tool;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.youku.YKAnTracker.BaseTracker;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Device state read for each event. The methods without a Context use BaseTracker.context and
 * return null before startNew has set it.
 */
public class CommonUnitil {

	/**
	 * The event time, for example "2013-05-20 14:03:09".
	 */
	public static String creatTime() {
		// A new SimpleDateFormat is made on each call, so no instance of this class, which is not
		// thread-safe, is shared between callers. The time is in the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * Type name of the active network ("WIFI", "MOBILE", ...), or null with no network.
	 */
	public static String getNetTypeName() {
		if (BaseTracker.context == null) {
			return null;
		}
		NetworkInfo info = getActiveNetworkInfo(BaseTracker.context);
		return info == null ? null : info.getTypeName();
	}

	/**
	 * Name of the mobile network operator.
	 */
	public static String getOperate() {
		if (BaseTracker.context == null) {
			return null;
		}
		TelephonyManager tm = (TelephonyManager) BaseTracker.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A device with no telephony service gets null here instead of an operator name.
		return tm == null ? null : tm.getNetworkOperatorName();
	}

	/**
	 * Last known position as "latitude,longitude", from the network provider, else GPS. Null
	 * when none is known or the app may not read the location.
	 */
	public static String getLocationInfo() {
		if (BaseTracker.context == null) {
			return null;
		}
		LocationManager lm = (LocationManager) BaseTracker.context
				.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		try {
			// The network provider is tried first and GPS only when it has no fix. A network fix
			// therefore wins even if the GPS one is newer.
			Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location == null) {
				location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			// Latitude and longitude are joined with a comma, so 30.5 and 114.3 give "30.5,114.3".
			return location == null ? null : location.getLatitude() + "," + location.getLongitude();
		} catch (SecurityException e) {
			// no location permission
			return null;
		}
	}

	public static boolean hasInternet(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// An active network must also be connected, so a network that is still connecting counts
		// as no internet.
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Only the type is checked, not whether the Wi-Fi is connected.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		// The context must not be null. Unlike the static readers, this path has no null guard.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}

/*
 * Holds session ids in public static fields that event builders read and replace, with no
 * synchronisation of their own. http_session maps a request URI to its id. Each new id is a random
 * UUID with its dashes removed.
 */
package com.youku.YKAnTracker.tool;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Session ids attached to the events: one global id per process, and ids for the current page,
 * play, custom event and, keyed by URI, each net request.
 */
public class SessionUnitil {
	public static String globle_session;
	public static String pageEvent_session;
	public static String playEvent_session;
	public static String customEvent_session;
	public static Map<String, String> http_session = new HashMap<String, String>();

	public static String creatglobleSession() {
		return creatSession();
	}

	/**
	 * A new random id, 32 hex digits.
	 */
	public static String creatSession() {
		// A UUID string has 36 characters including 4 dashes; removing the dashes leaves 32 hex
		// digits.
		return UUID.randomUUID().toString().replace("-", "");
	}
}

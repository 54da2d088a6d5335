/*
 * Wraps the Flurry analytics agent and a second tracker, TrackerEvent, behind static helpers, so
 * one call reports an app event to both. init must run first: it picks the key for a build mode,
 * configures FlurryAgent and opens a TrackerEvent session. logEvent then times the launch between
 * the begin and end events and drops a fixed set of playback events. It also renames or withholds
 * the launch events for Flurry and routes each remaining event to the matching TrackerEvent call.
 * Launch timing, the chosen key and the session threshold live in static fields shared by every
 * caller.
 */
package com.eltevel.doubao.flurry;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.flurry.android.FlurryAgent;
import com.youku.YKAnTracker.TrackerEvent;

import java.util.HashMap;
import java.util.Map;

public class FlurryUtil {
	
	// flurry keys
	public static String KEY = "YOUR_SOKU_APP_KEY"; // soku release key
	/**
	 * Candidate keys for the two apps and three build stages; init assigns only the three SOKU
	 * keys to KEY, while every constant here is entered in sKeyMap.
	 */
	public static final String DOUBAO_APP_KEY = "YOUR_DOUBAO_APP_KEY"; // release key
	public static final String DOUBAO_APP_CUSTOME_KEY = "YOUR_DOUBAO_APP_CUSTOM_KEY"; // release key
	public static final String DOUBAO_TEST_KEY = "YOUR_DOUBAO_TEST_KEY"; // test key
	public static final String DOUBAO_DEV_KEY = "YOUR_DOUBAO_DEV_KEY"; // develop key
	public static final String SOKU_APP_KEY = "YOUR_SOKU_APP_KEY"; // soku release key
	public static final String SOKU_TEST_KEY = "YOUR_SOKU_TEST_KEY"; // soku test key
	public static final String SOKU_DEV_KEY = "YOUR_SOKU_DEV_KEY"; // soku dev key
	
	/**
	 * Maps each key string to a readable label. Because the map is keyed by the key value, two
	 * constants with the same value would leave only the label put last.
	 */
	public static Map<String, String> sKeyMap = new HashMap<String, String>();
	static {
		sKeyMap.put(DOUBAO_APP_KEY, "doubao release key");
		sKeyMap.put(DOUBAO_APP_CUSTOME_KEY, "doubao release custom key");
		sKeyMap.put(DOUBAO_TEST_KEY, "doubao test key");
		sKeyMap.put(DOUBAO_DEV_KEY, "doubao dev key");
		sKeyMap.put(SOKU_APP_KEY, "soku release key");
		sKeyMap.put(SOKU_DEV_KEY, "soku dev key");
		sKeyMap.put(SOKU_TEST_KEY, "soku test key");
	};

	/* --------------------START:SOKU TRACKER------------------------------- */

	private static final String PID = "YOUR_TRACKER_PID";
	/**
	 * GUID and PID above are passed to TrackerEvent.startNewSession in init to open the tracker
	 * session.
	 */
	private static final String GUID = "YOUR_TRACKER_GUID";
	/* --------------------END:SOKU TRACKER------------------------------- */

	// event ids
	public static final String APP_LANCHED = "APP_LANCHED";
	/**
	 * The string value, not the constant name, is what reaches Flurry and TrackerEvent.
	 * APP_LANCHED above is the name Flurry receives in place of APP_LAUNCH_END.
	 */
	public static final String APP_HANGUP = "APP_HANGUP";
	/**
	 * APP_LAUNCH_BEGIN and APP_LAUNCH_END bracket startup: logEvent times the gap between them and
	 * never sends BEGIN to Flurry.
	 */
	public static final String APP_LAUNCH_BEGIN = "APP_LAUNCH_BEGIN";
	public static final String APP_LAUNCH_END = "APP_LAUNCH_END";
	public static final String APP_LAUNCH_ERROR = "APP_LAUNCH_ERROR";
	public static final String APP_CLOSE_BY_USER = "APP_CLOSE_BY_USER";
	public static final String APP_HAS_UPDATED = "APP_HAS_UPDATED";
	public static final String CPU_INFO = "CPU_INFO";
	public static final String UPDATE_AVAIABLE = "UPDATE_AVAIABLE";
	public static final String FILTER_CLICKED = "FILTER_CLICKED";
	public static final String SORT = "SORT";
	public static final String VIDEO_CLICKED = "VIDEO_CLICKED";
	public static final String VIDEO_CLICKED_FROM_VIDEOLIST = "VIDEO_CLICKED_FROM_VIDEOLIST";
	public static final String VIDEO_CLICKED_FROM_HISTORY = "VIDEO_CLICKED_FROM_HISTORY";
	public static final String VIDEO_CLICKED_FROM_FIRST_HISTORY = "VIDEO_CLICKED_FROM_FIRST_HISTORY";
	public static final String VIDEO_CLICKED_FROM_LAST = "VIDEO_CLICKED_FROM_LAST";
	public static final String VIDEO_CLICKED_AUTO_NEXT = "VIDEO_CLICKED_AUTO_NEXT";
	public static final String VIDEO_CLICKED_NEWEST = "VIDEO_CLICKED_NEWEST";
	public static final String VIDEO_LOADED = "VIDEO_LOADED";
	public static final String VIDEO_BLOCKED = "VIDEO_BLOCKED";
	public static final String BOTTOM_BAR_CATEGORY_CLICKED = "BOTTOM_BAR_CATEGORY_CLICKED";
	public static final String BOTTOM_BAR_SEARCH_CLICKED = "BOTTOM_BAR_SEARCH_CLICKED";
	public static final String BOTTOM_BAR_HISTORY_CLICKED = "BOTTOM_BAR_HISTORY_CLICKED";
	public static final String BOTTOM_BAR_MANAGER_CLICKED = "BOTTOM_BAR_MANAGER_CLICKED";
	public static final String BACK_FROM_VIDEOLIST = "BACK_FROM_VIDEOLIST";
	public static final String BACK_FROM_HISTORY = "BACK_FROM_HISTORY";
	public static final String VIDEO_NEXT = "VIDEO_NEXT";
	public static final String VIDEO_CLOSED = "VIDEO_CLOSED";
	public static final String APP_SEARCH = "APP_SEARCH";
	public static final String KEY_ACTIVITY_TAG = "KEY_ACTIVITY_TAG";
	public static final String BACK_TO_RUN = "BACK_TO_RUN";
	public static final String CONF_CHANGE = "CONF_CHANGE";
	public static final String BACKWARD_30S = "BACKWARD_30S";
	public static final String THROW_EXCEPTION = "THROW_EXCEPTION";
	public static final String BACK_KEY_EXIT = "BACK_KEY_EXIT";
	public static final String UA_UPDATE = "UA_UPDATE";
	public static final String UA_FETCH = "UA_FETCH";
	public static final String UA_FETCH_OK = "UA_FETCH_OK";
	public static final String UA_FETCH_ERROR = "UA_FETCH_ERROR";
	public static final String UA_FETCH_INVALID = "UA_FETCH_INVALID";
	public static final String KEY_UA_FETCH_ELAPSE_TIME = "KEY_UA_FETCH_ELAPSE_TIME";
	public static final String KEY_AD_URL = "KEY_AD_URL";
	public static final String AD_CLOSED = "AD_CLOSED";
	public static final String AD_CLICKED = "AD_CLICKED";
	public static final String AD_EXPOSED = "AD_EXPOSED";
	public static final String USER_IGNORE_UPDATE = "USER_IGNORE_UPDATE";
	public static final String HELLO_WORLD = "HELLO_WORLD";
	public static final String KEY_NEW_VERSION_NAME = "KEY_NEW_VERSION_NAME";
	public static final String KEY_NEW_VERSION_CODE = "KEY_NEW_VERSION_CODE";
	public static final String KEY_AD_LOCATION = "KEY_AD_LOCATION";
	public static final String KEY_CPU_PROCESSOR = "KEY_CPU_PROCESSOR";
	public static final String KEY_CPU_FAMILY = "KEY_CPU_FAMILY";
	public static final String KEY_CPU_FEATURES = "KEY_CPU_FEATURES";
	public static final String KEY_CPU_EXTRA = "KEY_CPU_EXTRA";
	public static final String KEY_PACKAGE_NAME = "KEY_PACKAGE_NAME";
	public static final String KEY_VERSION_CODE = "KEY_VERSION_CODE";
	public static final String KEY_VERSION_NAME = "KEY_VERSION_NAME";
	public static final String KEY_MODEL = "KEY_MODEL";
	public static final String KEY_HAS_FLASH_PLAYER = "KEY_HAS_FLASH_PLAYER";
	public static final String KEY_RES_CONF = "KEY_RES_CONF";
	public static final String KEY_SDK_VERSION = "KEY_SDK_VERSION";
	public static final String KEY_OLD_VERSION_CODE = "KEY_OLD_VERSION_CODE";
	public static final String KEY_OLD_VERSION_NAME = "KEY_OLD_VERSION_NAME";
	public static final String KEY_CURRENT_VERSION = "KEY_CURRENT_VERSION";
	public static final String KEY_APPLICTION_NAME = "KEY_APPLICTION_NAME";
	public static final String KEY_KW = "KEY_KW";
	public static final String KEY_FORCE_UPDATE = "KEY_FORCE_UPDATE";
	public static final String ALBUMLIST_CLICKED = "ALBUMLIST_CLICKED";
	public static final String ALBUMLIST_EXPOSED = "ALBUMLIST_EXPOSED";
	public static final String VIDEOLIST_EXPOSED = "VIDEOLIST_EXPOSED";
	public static final String OPEN_ACTIVITY = "OPEN_ACTIVITY";
	/**
	 * The reported value lacks the DOUBAO_ prefix of the constant name, as do the three DOUBAO_
	 * click counts further down.
	 */
	public static final String DOUBAO_JUMP_TO_DOUBAN_DOUBAN_PAGE = "JUMP_TO_DOUBAN_DOUBAN_PAGE";
	public static final String SEARCH_SOKU_CLICKED = "SEARCH_SOKU_CLICKED";
	//export start
	public static final String KEY_ITEM_CODE = "KEY_ITEM_CODE";
	/**
	 * KEY_ITEM_CODE above and these KEY_ names serve as keys inside a parameters map; logEvent
	 * reads KEY_ITEM_CODE for play events and writes KEY_LAUNCH_TIME itself.
	 */
	public static final String KEY_TEXT = "KEY_TEXT";
	public static final String KEY_REASION = "KEY_REASION";
	public static final String KEY_CHANNEL = "KEY_CHANNEL";
	public static final String KEY_LAUNCH_TIME = "KEY_LAUNCH_TIME";
	/**
	 * PLAY_EVENT_START, RESTORE, PAUSE and SEEK are listed in sIgnoreEvent, so logEvent discards
	 * them; of these six play events only ERROR and COMPLETE are forwarded.
	 */
	public static final String PLAY_EVENT_ERROR = "PLAY_EVENT_ERROR";
	public static final String PLAY_EVENT_COMPLETE = "PLAY_EVENT_COMPLETE";
	public static final String PLAY_EVENT_START = "PLAY_EVENT_START";
	public static final String PLAY_EVENT_RESTORE = "PLAY_EVENT_RESTORE";
	public static final String PLAY_EVENT_PAUSE = "PLAY_EVENT_PAUSE";
	public static final String PLAY_EVENT_SEEK = "PLAY_EVENT_SEEK";
	public static final String CATEGORY_TAB_MOVIES_CLICKED = "CATEGORY_TAB_MOVIES_CLICKED";
	public static final String CATEGORY_TAB_VARIETY_CLICKED = "CATEGORY_TAB_VARIETY_CLICKED";
	public static final String CATEGORY_TAB_CARTOON_CLICKED = "CATEGORY_TAB_CARTOON_CLICKED";
	public static final String CATEGORY_TAB_TELEPLAY_CLICKED = "CATEGORY_TAB_TELEPLAY_CLICKED";
	public static final String GO_DETAIL_FROM_SEARCH = "GO_DETAIL_FROM_SEARCH";
	public static final String GO_DETAIL_FROM_VARIETY = "GO_DETAIL_FROM_VARIETY";
	public static final String GO_DETAIL_FROM_TELEPLAY = "GO_DETAIL_FROM_TELEPLAY";
	public static final String GO_DETAIL_FROM_MOVIES = "GO_DETAIL_FROM_MOVIES";
	public static final String GO_DETAIL_FROM_CARTOON = "GO_DETAIL_FROM_CARTOON";
	public static final String START_PLAY_ACTIVITY = "START_PLAY_ACTIVITY";
	public static final String START_FLASH_PLAYER_ACTIVITY = "START_FLASH_PLAYER_ACTIVITY";
	public static final String HISTORY_CLEAR_CLICKED = "HISTORY_CLEAR_CLICKED";
	public static final String HISTORY_CLEAR_CONFIRM = "HISTORY_CLEAR_CONFIRM";
	public static final String GLOBAL_SEARCH = "GLOBAL_SEARCH";
	public static final String HISTORY_EXPOSED = "HISTORY_EXPOSED";
	public static final String DOUBAO_ACTOR_CLICK_COUNT = "ACTOR_CLICK_COUNT";
	public static final String DOUBAO_RELATIVE_ST_CLICK_COUNT = "RELATIVE_ST_CLICK_COUNT";
	public static final String DOUBAO_MORE_COMMENT_CLICK_COUNT = "MORE_COMMENT_CLICK_COUNT";
	public static final String VIDEOSTORE_FILTER_AREA = "VIDEOSTORE_FILTER_AREA";
	public static final String VIDEOSTORE_FILTER_GENRE = "VIDEOSTORE_FILTER_GENRE";
	public static final String VIDEOSTORE_FILTER_YEAR = "VIDEOSTORE_FILTER_YEAR";
	public static final String VIDEOSTORE_FILTER_CONTENTS_ON_CLICK_DETAIL = "VIDEOSTORE_FILTER_CONTENTS_ON_CLICK_DETAIL";
	public static final String VIDEOSTORE_DOWNLOAD_FINISH = "VIDEOSTORE_DOWNLOAD_FINISH";
	public static final String VIDEOSTORE_ITEM_SUBSCRIBED = "VIDEOSTORE_ITEM_SUBSCRIBED";
	public static final String KEY_USE_SELF_PLAYER = "KEY_USE_SELF_PLAYER";
	public static final String VIDEOSTORE_ITEM_UNSUBSCRIBED = "VIDEOSTORE_ITEM_UNSUBSCRIBED";
	public static final String MYSUBSCRIBE_ITEM_EXPOSED = "MYSUBSCRIBE_ITEM_EXPOSED";
	public static final String VIDEOSTORE_PROGRAM_NAME = "VIDEOSTORE_PROGRAM_NAME";
	public static final String VIDEOSTORE_CLICK_MORE_SUBJECT = "VIDEOSTORE_CLICK_MORE_SUBJECT";
	/**
	 * The value is spelled differently from the constant name, and reports carry the value's
	 * spelling.
	 */
	public static final String VIDEOSTORE_CLICK_BANNER = "VIDEOSTORE_CLICK_BANNNER";
	public static final String VIDEOSTORE_SEARCH_TO_SINGLE_VIDEO = "VIDEOSTORE_SEARCH_TO_SINGLE_VIDEO";
	/**
	 * Session gap in milliseconds; it starts at 10000, equal to the debug value, and init raises
	 * it to the release value 1000*60*2 = 120000 only for mode 1.
	 */
	public static long SESSION_CONTINUS_THRESHOLD = 10000;
	public static final long SESSION_CONTINUS_THRESHOLD_RELEASE = 1000 * 60 * 2;
	public static final long SESSION_CONTINUS_THRESHOLD_DEBUG = 1000 * 10;
	public static final String APP_ENV = "KEY_ENV";
	public static final String KEY_LAST_PORITION = "KEY_LAST_PORITION";
	public static final String KEY_URL = "KEY_URL";
	public static final String KEY_VALUE = "KEY_VALUE";
	public static final String KEY_SOURCE_SITE = "KEY_SOURCE_SITE";
	public static final String MENU_UPDATE_CLICK = "MENU_UPDATE_CLICK";
	public static final String MENU_FEEDBACK_CLICK = "MENU_FEEDBACK_CLICK";
	public static final String MENU_EXIT_CLICK = "MENU_EXIT_CLICK";
	public static final String KEY_OLD_UA = "KEY_OLD_UA";
	public static final String KEY_NEW_UA = "KEY_NEW_UA";
	public static final String STORE_EXPOSED = "STORE_EXPOSED";
	
	
	//export end
	private static long sLaunchTime = 0;
	/**
	 * sLaunchTime above keeps the last measured launch duration, and this field holds the start
	 * time in epoch milliseconds. Both start at 0, so an APP_LAUNCH_END with no earlier BEGIN
	 * reports the whole current epoch time as the launch time.
	 */
	private static long sLaunchTimeTick = 0;

	/**
	 * logEvent drops any event whose id is present here, after its launch-time handling. Presence
	 * is tested with get != null, so even a false value would drop the event.
	 */
	static Map<String, Boolean> sIgnoreEvent = new HashMap<String, Boolean>();

	static {
		sIgnoreEvent.put(PLAY_EVENT_START, true);
		sIgnoreEvent.put(PLAY_EVENT_RESTORE, true);
		sIgnoreEvent.put(PLAY_EVENT_PAUSE, true);
		sIgnoreEvent.put(PLAY_EVENT_SEEK, true);
	}

	private static final boolean USE_SOKU_TRACKER = true;
	private static final boolean DEBUG = false; // DEBUG SWITCH

	private static final String DOUBAO_TAG = FlurryUtil.class.getSimpleName();

	/**
	 * Must run before logEvent so that a TrackerEvent session exists. Modes 1 and 4 select the
	 * release key, 3 the test key, and 2 and 5 the dev key. Any other value throws
	 * IllegalStateException before FlurryAgent is configured.
	 */
	public static void init(int mode, Context context) {

		// pick the tracker key for the build mode
		switch (mode) {
		case 1:
		case 4:
			FlurryUtil.KEY = SOKU_APP_KEY;
			break;
		case 3:
			FlurryUtil.KEY = SOKU_TEST_KEY;
			break;
		case 2:
		case 5:
			FlurryUtil.KEY = SOKU_DEV_KEY;
			break;
		default:
			throw new IllegalStateException("invalid mode: " + mode);
		}

		FlurryAgent.setReportLocation(true);

		// Only mode 1 gets the release settings. Mode 4 shares its key but keeps the 10000 ms
		// threshold and leaves logging, HTTPS and crash capture at FlurryAgent's defaults.
		if (mode == 1) {
			FlurryUtil.SESSION_CONTINUS_THRESHOLD = SESSION_CONTINUS_THRESHOLD_RELEASE;
			FlurryAgent.setLogEnabled(false);
			FlurryAgent.setUseHttps(true);
			FlurryAgent.setCaptureUncaughtExceptions(true);
		}

		// The package's version code becomes the tracker's version string, e.g. versionCode 12 is
		// sent as "12".
		PackageInfo pi = null;
		try {
			pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Opens the TrackerEvent session with the tracker ids, the package name and the version
		// code as text, after the Flurry settings are applied.
		TrackerEvent
				.startNewSession(context, PID, GUID, "doubao_android_test",
						context.getPackageName(), pi.versionCode + "");
	}

	/**
	 * Forwards to FlurryAgent and has no tracker counterpart.
	 */
	public static void onPageView() {
		FlurryAgent.onPageView();
	}

	/**
	 * Shorthand for an untimed event with no parameters. Don't use it for VIDEO_CLICKED or
	 * PLAY_EVENT_COMPLETE, whose tracker calls read KEY_ITEM_CODE from the map and would fail on
	 * null.
	 */
	public static void logEvent(final String eventId) {
		logEvent(eventId, null, false);
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		logEvent(eventId, parameters, false);
	}

	/**
	 * eventId must be non-null, since it is compared with eventId.equals near the end. The steps
	 * run in a fixed order: launch timing comes first, so APP_LAUNCH_END gets its duration even
	 * though a later step renames it. The ignore list, Flurry and the tracker follow.
	 */
	public static void logEvent(String eventId, Map<String, String> parameters,
			boolean timed) {

		if (APP_LAUNCH_BEGIN.equals(eventId)) {
			sLaunchTimeTick = System.currentTimeMillis();
		}
		if (APP_LAUNCH_END.equals(eventId)) {
			// Example: BEGIN at 1000 and END at 3500 gives sLaunchTime 2500, stored in the map as
			// the string "2500".
			sLaunchTime = (System.currentTimeMillis() - sLaunchTimeTick);

			// A map is created when none was given, so the duration can still be attached. A
			// caller's own map is changed in place and keeps KEY_LAUNCH_TIME afterwards.
			if (null == parameters) {
				parameters = new HashMap<String, String>();
			}

			parameters.put(FlurryUtil.KEY_LAUNCH_TIME, sLaunchTime + "");
		}

		// Returning here also skips the tracker dispatch below, so ignored ids reach neither
		// Flurry nor TrackerEvent.
		if (sIgnoreEvent.get(eventId) != null) {
			return;
		}

		// Flurry sees APP_LAUNCH_END under the name APP_LANCHED. It gets nothing for
		// APP_LAUNCH_BEGIN, which only starts the timer and the tracker.
		if (APP_LAUNCH_END.equals(eventId)) {
			FlurryAgent.logEvent(FlurryUtil.APP_LANCHED, parameters, timed);
		} else if (!FlurryUtil.APP_LAUNCH_BEGIN.equals(eventId)) {
			FlurryAgent.logEvent(eventId, parameters, timed);
		}

		// Each event that reaches this point ends in one TrackerEvent call. Ids without a
		// dedicated branch, APP_LAUNCH_END among them, fall to the generic tracker with no
		// parameters.
		if (eventId.equals(APP_CLOSE_BY_USER)) {
			TrackerEvent.exit(DEBUG);
		} else if (eventId.equals(APP_LAUNCH_BEGIN)) {
			TrackerEvent.start(DEBUG);
		} else if (eventId.equals(VIDEO_CLICKED) ){
			TrackerEvent.playRequest(parameters.get(FlurryUtil.KEY_ITEM_CODE), null, DEBUG);
		} else if(eventId.equals(PLAY_EVENT_PAUSE)) {
			TrackerEvent.pauseButton(parameters.get(FlurryUtil.KEY_ITEM_CODE), null, DEBUG);
		} else if(eventId.equals(PLAY_EVENT_COMPLETE)) {
			// Completion is always reported with true as the second argument.
			TrackerEvent.playEnd(parameters.get(FlurryUtil.KEY_ITEM_CODE), true, DEBUG);
		} else if(eventId.equals(PLAY_EVENT_START)) {
			TrackerEvent.playStart(parameters.get(FlurryUtil.KEY_ITEM_CODE), null, DEBUG);
		} else {
			TrackerEvent.tracker(eventId, null, null, DEBUG); // simple click event tracker
		}
	}

	/**
	 * Ends a Flurry event that was logged with timed set to true. For APP_LAUNCH_END pass
	 * APP_LANCHED, the name logEvent actually sent. TrackerEvent is not told.
	 */
	public static void endTimedEvent(String eventId) {
		FlurryAgent.endTimedEvent(eventId);
	}

	/**
	 * Forwards to FlurryAgent only, so TrackerEvent records no error.
	 */
	public static void onError(String errorId, String message, String errorClass) {
		FlurryAgent.onError(errorId, message, errorClass);
	}
}

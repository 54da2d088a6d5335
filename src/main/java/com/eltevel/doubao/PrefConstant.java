/*
 * Holds the preferences file name and the string keys stored in it, as constants shared across the
 * app.
 */
package com.eltevel.doubao;

public class PrefConstant {
    private static final String TAG = PrefConstant.class.getSimpleName();

    public static final String PREF_NAME = "pref";

    public static final String KEY_HELLO_WORLD = "HELLO_WORLD";

    public static final String KEY_LATEST_VERSION_CODE = "KEY_LATEST_VERSION_CODE";

    public static final String KEY_LATEST_VERSION_NAME = "KEY_LATEST_VERSION_NAME";

    public static final String KEY_FORCE_UPDATE = "KEY_FORCE_UPDATE";

    public static final String KEY_FORCE_UPDATE_DESC = "KEY_FORCE_UPDATE_DESC";

    public static final String KEY_FORCE_UPDATE_URL = "KEY_FORCE_UPDATE_URL";

    public static final String KEY_LATEST_UPDATE_VERSION_CODE = "KEY_LATEST_UPDATE_VERSION_CODE";

    public static final String KEY_LATEST_IGNORE_UPDATE_VERSION_CODE = "KEY_LATEST_IGNORE_UPDATE_VERSION_CODE";

    /**
     * Unlike most keys here, the value is lowercase and differs from the constant's name, so
     * lookups must go through the constant.
     */
    public static final String KEY_FIRST_TIME = "key_first_time";

    /**
     * The stored key ends in "ua_is_dirty" even though the constant's name says US; the value is
     * what counts on disk.
     */
    public static final String KEY_MEDIA_PLAYER_US_IS_DIRTY = "key_media_player_ua_is_dirty";
    public static final String KEY_MEDIA_PLAYER_UA = "key_media_player_ua";

}

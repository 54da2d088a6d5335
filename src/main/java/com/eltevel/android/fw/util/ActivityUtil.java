/*
 * Deprecated static helper that only forwards toast requests to ToastUtil; the private constructor
 * keeps it from being instantiated.
 */
package com.eltevel.android.fw.util;

import android.content.Context;

@Deprecated
public class ActivityUtil {
    private static final String TAG = ActivityUtil.class.getSimpleName();

    private ActivityUtil() {

    }

    @Deprecated
    /** @deprecated */
    public static void toast(Context c, CharSequence msg, int duration) {
        ToastUtil.toast(c, msg, duration);
    }
}

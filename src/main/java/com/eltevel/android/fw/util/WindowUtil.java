/*
 * Builds a window without an activity by reaching the platform's hidden window class.
 */
package com.eltevel.android.fw.util;

import android.content.Context;
import android.view.Window;

public class WindowUtil {
    private WindowUtil() {
    }

    /**
     * A new, unattached window; the platform's PhoneWindow is hidden API, so it is built by
     * reflection.
     */
    public static Window makeNewWindow(Context context) {
        try {
            return (Window) Class.forName("com.android.internal.policy.PhoneWindow")
                    .getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            // Any reflective failure, such as the class being absent, becomes an unchecked
            // exception with its cause kept.
            throw new IllegalStateException("can not create PhoneWindow", e);
        }
    }
}

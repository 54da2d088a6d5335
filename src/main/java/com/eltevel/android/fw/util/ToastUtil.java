/*
 * Shows a toast with the given text and duration at once.
 */
package com.eltevel.android.fw.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private ToastUtil() {
    }

    public static void toast(Context c, CharSequence msg, int duration) {
        Toast.makeText(c, msg, duration).show();
    }
}

/*
 * Checks whether a package is installed by asking PackageManager for its info; the not-found
 * exception means false.
 */
package com.eltevel.android.fw.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {
    private PackageUtil() {
    }

    public static boolean hasPackageInstalled(Context c, String packageName) {
        try {
            c.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

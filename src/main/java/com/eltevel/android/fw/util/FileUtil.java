/*
 * Small file helpers: creating a file together with its folders, and checking whether external
 * storage is mounted.
 */
package com.eltevel.android.fw.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtil {
    private static final String TAG = FileUtil.class.getSimpleName();

    private FileUtil() {
    }

    /**
     * Creates the file and any missing parent folders. True when the file exists afterwards.
     */
    public static boolean createFile(File file) {
        File parent = file.getParentFile();
        if (parent != null) {
            // The result is not checked; a failure shows up as the file not existing below.
            parent.mkdirs();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            TudouLog.e(TAG, "can not create " + file, e);
        }
        // Checked here rather than trusting createNewFile, which returns false for a file that
        // already exists. A directory at this path gives false.
        return file.isFile();
    }

    public static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}

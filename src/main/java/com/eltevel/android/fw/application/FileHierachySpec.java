/*
 * Singleton that resolves the app's storage folders through the App instance. extDir picks the
 * external files folder or falls back to the internal one. subDir builds a named child of it, and
 * both create their folders on every call.
 */
package com.eltevel.android.fw.application;

import android.content.Context;

import java.io.File;

/**
 * The app's folders on external storage (its external files folder, or its internal files folder
 * when there is none). Each getter creates its folder when missing.
 */
public class FileHierachySpec {
    private static final FileHierachySpec sInstance = new FileHierachySpec();

    private FileHierachySpec() {
    }

    public static FileHierachySpec getInstance() {
        return sInstance;
    }

    public String getExtDirPath() {
        return extDir().getAbsolutePath();
    }

    public String getExtLogDirPath() {
        return subDir("log");
    }

    public String getExtDownloadDirPath() {
        return subDir("download");
    }

    private File extDir() {
        // Needs App.getInstance to be set, so this works only after the application object exists.
        Context c = App.getInstance();
        File dir = c.getExternalFilesDir(null);
        if (dir == null) {
            dir = c.getFilesDir();
        }
        // The result of mkdirs is ignored, so the path is returned even when the folder could not
        // be made.
        dir.mkdirs();
        return dir;
    }

    private String subDir(String name) {
        File dir = new File(extDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}

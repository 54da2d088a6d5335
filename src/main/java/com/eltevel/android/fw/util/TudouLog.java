/*
 * Static logger. log builds one tag and text, sends them to logcat, and, when file logging is on,
 * passes the same pair to write. init and write both synchronize on the class and share
 * sFileWriter, so a line never goes to a writer that is being swapped. File output needs both
 * setLog2File(true) and a successful init; either one alone writes nothing to the file.
 */
package com.eltevel.android.fw.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logs through android.util.Log and, once init() has named a file, also appends each line to it.
 * With a root tag set, logcat shows every line under the root tag and the given tag leads the
 * message. The tag may be null.
 */
public class TudouLog {
    /**
     * Master switch, on by default; when off, every line is dropped, the file included.
     */
    private static boolean sLog = true;
    /**
     * Off by default. When it is on but init has not run, sFileWriter is null and lines go only to
     * logcat.
     */
    private static boolean sLog2File;
    private static String sRootTag;
    private static PrintWriter sFileWriter;

    private TudouLog() {
    }

    public static void setLog(boolean log) {
        sLog = log;
    }

    public static void setLog2File(boolean log2File) {
        sLog2File = log2File;
    }

    public static void setRootTag(String rootTag) {
        sRootTag = rootTag;
    }

    /**
     * Opens (appending) the file {@code name}.log under {@code dir}, creating the folder if needed.
     */
    public static synchronized void init(String dir, String name) {
        File folder = new File(dir);
        folder.mkdirs();
        try {
            // Append mode keeps earlier lines, and autoflush pushes each println to disk. If
            // opening fails, any earlier writer stays in use.
            sFileWriter = new PrintWriter(new FileWriter(new File(folder, name + ".log"), true), true);
        } catch (IOException e) {
            // String.valueOf because the root tag may not be set yet.
            Log.e(String.valueOf(sRootTag), "can not open log file in " + dir, e);
        }
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        log(Log.DEBUG, tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        log(Log.WARN, tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }

    private static void log(int priority, String tag, String msg, Throwable tr) {
        if (!sLog) {
            return;
        }
        String logTag;
        String text;
        // With root tag "App", tag "Net" and message "x", logcat shows tag App and text "Net: x";
        // with a null tag the text is just "x".
        if (sRootTag != null) {
            logTag = sRootTag;
            text = tag == null ? String.valueOf(msg) : tag + ": " + msg;
        } else {
            // Without a root tag, a null tag becomes an empty tag and a null message prints as
            // "null".
            logTag = tag == null ? "" : tag;
            text = String.valueOf(msg);
        }
        if (tr != null) {
            // The stack trace joins the same text, so the file line carries it too.
            text += '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority, logTag, text);
        if (sLog2File) {
            write(priority, logTag, text);
        }
    }

    private static synchronized void write(int priority, String logTag, String text) {
        if (sFileWriter != null) {
            String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            // The level letter comes from the priority offset, e.g. Log.ERROR gives 'E'. The
            // timestamp has no year and uses the US locale, so digits are ASCII on every device.
            sFileWriter.println(time + " " + "VDIWEA".charAt(priority - Log.VERBOSE) + "/" + logTag
                    + ": " + text);
        }
    }
}

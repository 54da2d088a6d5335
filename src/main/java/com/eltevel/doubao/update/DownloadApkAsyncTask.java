/*
 * Streams a file from a URL into a given local file in the background and reports progress to a
 * listener on the UI thread. execute takes the URL string and the destination File. doInBackground
 * copies in 80 KiB chunks and publishes (bytes done, total) pairs, and it publishes failures as a
 * -1 offset. onProgressUpdate turns each pair into onUpdate or onError on the listener, which must
 * be set with setOnUpdateEventListener before execute. createDestFile prepares a fresh empty
 * destination file.
 */
package com.eltevel.doubao.update;

import android.os.AsyncTask;

import com.eltevel.android.fw.util.FileUtil;
import com.eltevel.android.fw.util.TudouLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadApkAsyncTask extends AsyncTask<Object, Integer, Void> {

    private static final String TAG = DownloadApkAsyncTask.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Buffer size of 80 KiB, which is also the most bytes requested per read.
     */
    private static final int LEN = 1024 * 80;

    /**
     * Comes from getContentLength, so it is -1 when the server sends no length; it is passed as
     * the total in every progress report.
     */
    private int mContentLength; /* total length in bytes */

    private File mDestFile; /* param */
    private OnUpdateEventListener mListener; 

    @Override
    protected Void doInBackground(Object... params) {

        URL url;
        URLConnection urlConnection;
        InputStream inputStream = null;
        OutputStream outputStream = null;

        // params must hold a String URL at index 0 and a destination File at index 1; wrong types
        // or a shorter array throw exceptions that are not caught here.
        String urlString = (String) params[0];
        mDestFile = (File) params[1];

        int readed;
        try {
            url = new URL(urlString);
            urlConnection = url.openConnection();
            mContentLength = urlConnection.getContentLength();
            urlConnection.setConnectTimeout(3000);
            urlConnection.setReadTimeout(3000);
            inputStream = urlConnection.getInputStream();
            // FileOutputStream truncates the file, so content from an earlier attempt is
            // discarded.
            outputStream = new FileOutputStream(mDestFile);

            int offset = 0;
            byte[] buffer = new byte[LEN];
            while (true) {
                // Each successful read is written and then reported as (bytes so far, total).
                // Example: 200,000 bytes with full reads report 81920, 163840 and 200000, and the
                // last equals the total.
                readed = inputStream.read(buffer, 0 /* offset */, LEN);
                if (readed == -1) {
                    // With an unknown length (-1), no report can reach current == total, so one
                    // extra (offset, offset) report is sent at end of stream for listeners that
                    // treat equality as completion.
                    if (mContentLength < 0) {
                        publishProgress(offset, offset);
                    }
                    break;
                }
                outputStream.write(buffer, 0, readed);
                offset += readed;
                publishProgress(offset, mContentLength);
            }

        } catch (MalformedURLException e) {
            TudouLog.w(TAG, "MalformedURLException", e);
            // Errors go through the progress channel so the listener hears them on the UI thread.
            publicError();
        } catch (IOException e) {
            TudouLog.w(TAG, "IOException", e);
            publicError();
        }

        return null;
    }

    // a read count of -1 signals an error to onProgressUpdate
    private void publicError(){
        publishProgress(-1, 0);
    }

    public DownloadApkAsyncTask setOnUpdateEventListener(
            OnUpdateEventListener listener) {
        // Returns this so the call can be chained onto the constructor before execute.
        mListener = listener;
        return this;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

        super.onProgressUpdate(values);

        // values is always the pair passed to publishProgress; offset -1 means failure and is
        // mapped to onError with type 1 and an empty message.
        int offset = values[0];
        int totalSize = values[1];

        if (mListener != null) {
            if (offset == -1) {
                mListener.onError(1, "");
            }
            else {
                mListener.onUpdate(offset, totalSize);
            }
        } else {
            // Without a listener, both progress and errors are dropped.
            TudouLog.w(TAG, "no listener, ignore.");
        }
    }

    /**
     * Builds destDirPath/fileName and deletes any existing file first. It returns null if the old
     * file cannot be deleted or if FileUtil.createFile reports failure, so callers must check for
     * null.
     */
    public static File createDestFile(String destDirPath, String fileName) {

        File destFile = new File(destDirPath + "/" + fileName);
        if (destFile.exists()) {
            TudouLog.w(TAG, "duplicated dest file: " + destFile);
            if (!destFile.delete()) {
                TudouLog.e(TAG, "can not delete file: " + destFile);
                return null;
            }
        }

        if (!FileUtil.createFile(destFile)) {
            TudouLog.e(TAG, "can not create file: " + destFile);
            destFile = null;
        }

        return destFile;
    }
    
    public static interface OnUpdateEventListener {
        /**
         * @param current bytes read so far
         * @param total content length
         */
        public void onUpdate(int current, int total);
        /**
         * @param type
         * @param message
         */
        public void onError(int type, String message);
    }
    
    
}

/*
 * Developer screen that shows every file in the app's log folder as one block of text. onCreate
 * lists the folder taken from FileHierachySpec and writes a header line for each file. It then
 * appends that file's lines through append and shows the whole text in the layout's logs view.
 */
package com.eltevel.android.fw.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.eltevel.android.fw.R;
import com.eltevel.android.fw.application.FileHierachySpec;
import com.eltevel.android.fw.util.TudouLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Shows the app's log files (the TudouLog file, crash.txt: every file of the log folder).
 */
public class LogcatActivity extends Activity {
    private static final String TAG = LogcatActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_logcat);
        StringBuilder text = new StringBuilder();
        // listFiles returns null when the path is not a readable folder, and the view then shows
        // empty text; files appear in whatever order listFiles gives.
        File[] files = new File(FileHierachySpec.getInstance().getExtLogDirPath()).listFiles();
        if (files != null) {
            for (File file : files) {
                text.append("==== ").append(file.getName()).append(" ====\n");
                append(file, text);
            }
        }
        ((TextView) findViewById(R.id.logs)).setText(text);
    }

    private void append(File file, StringBuilder text) {
        try {
            // The file is read as UTF-8, line by line, and each line gets a newline, so the file's
            // own line endings are not kept.
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    text.append(line).append('\n');
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A file that fails to read keeps its header and any lines read before the failure,
            // and the remaining files still load.
            TudouLog.e(TAG, "can not read " + file, e);
        }
    }
}

/*
 * Lets a developer view and edit a properties text file in the app's internal files folder, and
 * lets other code read that file as Properties. onCreate builds an editor and a save button in
 * code. readText fills the editor from the file, or from the intent's template extra when there is
 * no file. The button writes the whole text back with save and then finishes the screen.
 * getDefaultProperties parses the same file, so what is saved here is exactly what its callers
 * see.
 */
package com.eltevel.android.fw.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.eltevel.android.fw.R;
import com.eltevel.android.fw.util.TudouLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Properties;

/**
 * Developer editor of the app's properties file (Java properties text). It shows the file, or the
 * template of the launch intent when there is no file yet; save writes the text back.
 */
public class PropertiesActivity extends Activity {
    private static final String TAG = PropertiesActivity.class.getSimpleName();

    /**
     * Used only while the file does not exist; once a save has happened, the file's text is shown
     * instead.
     */
    public static final String EXTRA_TEMPLATE = "com.tuodu.android.TEMPLATE";

    private static final String FILE_NAME = "default.properties";

    private EditText mEditor;

    private static File getFile(Context context) {
        // The file sits in getFilesDir, not under the folders of FileHierachySpec.
        return new File(context.getFilesDir(), FILE_NAME);
    }

    /**
     * The saved properties; empty when there are none.
     */
    public static Properties getDefaultProperties(Context context) {
        Properties properties = new Properties();
        File file = getFile(context);
        if (file.exists()) {
            try {
                Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8");
                try {
                    // Loading from a UTF-8 Reader avoids the ISO-8859-1 decoding that
                    // Properties.load applies to byte streams.
                    properties.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                // A failure is only logged, so the caller always gets a Properties object and
                // never an exception.
                TudouLog.e(TAG, "can not read " + file, e);
            }
        }
        return properties;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEditor = new EditText(this);
        mEditor.setGravity(Gravity.TOP);
        mEditor.setText(readText());
        Button save = new Button(this);
        save.setText(R.string.lib_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save runs before finish; a write failure is only logged, and the screen
                // still closes.
                save();
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // A height of 0 with weight 1 gives the editor all the space the button leaves free.
        layout.addView(mEditor, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        layout.addView(save, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    private String readText() {
        File file = getFile(this);
        if (!file.exists()) {
            String template = getIntent().getStringExtra(EXTRA_TEMPLATE);
            return template == null ? "" : template;
        }
        // The buffer is sized from the file's length, and the loop below is needed because one
        // read may return fewer bytes than asked.
        byte[] data = new byte[(int) file.length()];
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                int n = 0;
                while (n < data.length) {
                    int r = in.read(data, n, data.length - n);
                    // Reading stops at end of stream, which can come early if the file shrank
                    // after its length was taken.
                    if (r < 0) {
                        break;
                    }
                    n += r;
                }
            } finally {
                in.close();
            }
            // Decoded as UTF-8, the same charset that save writes and getDefaultProperties reads.
            return new String(data, "UTF-8");
        } catch (IOException e) {
            TudouLog.e(TAG, "can not read " + file, e);
            // An unreadable file shows up as an empty editor.
            return "";
        }
    }

    private void save() {
        File file = getFile(this);
        try {
            // FileOutputStream truncates the file, so the editor's text replaces the whole
            // content.
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(mEditor.getText().toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            TudouLog.e(TAG, "can not write " + file, e);
        }
    }
}

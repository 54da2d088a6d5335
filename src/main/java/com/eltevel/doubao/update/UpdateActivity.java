/*
 * Shows the update screen, either as a full page or dialog-themed, and drives the check, download
 * and install steps. With an update URL in the intent, it shows that update straight away. Without
 * one, onResume runs a FetchUpdateApkTask behind a cancellable progress dialog, and updateUi
 * applies the result, finishing when nothing applies. The positive button starts a
 * DownloadApkAsyncTask whose listener updates the progress views and, when done, launches the
 * installer and closes the app. The fields mUpdateUrl, mForce and mDesc are shared by all these
 * steps and are rewritten by the fetch result.
 */
package com.eltevel.doubao.update;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eltevel.android.fw.application.App;
import com.eltevel.android.fw.util.ActivityUtil;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.activity.PageActivity;
import com.eltevel.videostore.R;

import java.io.File;

public class UpdateActivity extends PageActivity {

    private static final String TAG = UpdateActivity.class.getSimpleName();
    /**
     * Keys are built from the prefix and TAG with no dot between them, giving
     * "com.eltevel.doubaoUpdateActivity.EXTRA_FORCE_UPDATE", so senders must use these constants
     * rather than retype the key.
     */
    public static final String EXTRA_FORCE_UPDATE = "com.eltevel.doubao"
            + TAG + ".EXTRA_FORCE_UPDATE";
    public static final String EXTRA_UPDATE_DESC = "com.eltevel.doubao"
            + TAG + ".EXTRA_UPDATE_DESC";
    public static final String EXTRA_UPDATE_TITLE = "com.eltevel.doubao"
    + TAG + ".EXTRA_UPDATE_TITLE";

    public static final String EXTRA_DIALOG_MODE = "com.eltevel.doubao"
            + TAG + ".EXTRA_DIALOG_MODE";

    private static final int DIA_CHECK_UPDATE = 1;

    /**
     * An empty mUpdateUrl on entry makes onResume ask the server; otherwise the intent's data URI,
     * force flag and description are shown as given.
     */
    private String mUpdateUrl; /* param */
    private boolean mForce; /* param */
    private String mDesc; /* param */
    private String mTitle;

    private Button mPositiveButton;
    private Button mNegativeButton;
    private View mIconTextContainer;
    private View mProgressContainer;
    private TextView mText;

    private ProgressBar mProgress;
    private TextView mTextProgress;
    private TextView mTitleV;

    private File mDestFile;

    private FetchUpdateApkTask mFetchTask;

    protected static final boolean MOCK_ERROR = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Intent values are read before super.onCreate because the theme and the window feature
        // must be set before any content view is created.
        Intent intent = getIntent();
        mUpdateUrl = intent.getDataString();
        mForce = intent.getBooleanExtra(EXTRA_FORCE_UPDATE, false);
        mDesc = intent.getStringExtra(EXTRA_UPDATE_DESC);
        mTitle = intent.getStringExtra(EXTRA_UPDATE_TITLE);
        boolean diaMode = intent.getBooleanExtra(EXTRA_DIALOG_MODE, false);

        TudouLog.d(TAG, "url: " + mUpdateUrl + " force: " + mForce + " desc: " + mDesc + " diaMode: " + diaMode);

        if (diaMode) {
            setTheme(android.R.style.Theme_Dialog);
        }

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        // installListener looks up views, so it must follow super.onCreate.
        installListener();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs on every return to the activity; once the fetch has filled mUpdateUrl,
        // later resumes take the else branch instead of querying again.
        if (TextUtils.isEmpty(mUpdateUrl)) { //query the server
            updateTitle(R.string.dia_update_title);
            mText.setText("");
            showDialog(DIA_CHECK_UPDATE);

            // Both buttons stay disabled until the result arrives and the back key is swallowed,
            // so meanwhile cancelling the progress dialog is the only way out.
            enableControl(false, false);

            String para = generateUpdateParam();
            mFetchTask = new FetchUpdateApkTask() {
                @Override
                protected void onUpdateReslut(UpdateInfo updateInfo) {
                    super.onUpdateReslut(updateInfo);

                    // A cancel from the dialog has already finished the activity, so a late result
                    // is ignored.
                    if (mFetchTask != null && mFetchTask.isCancelled()) {
                        TudouLog.i(UpdateActivity.TAG, "task has been cancelled.");
                        return;
                    }

                    dismissDialog(DIA_CHECK_UPDATE);
                    enableControl(true, true);

                    if (updateInfo == null) {
                        finish();
                        ActivityUtil.toast(UpdateActivity.this, "发生错误，请重试", Toast.LENGTH_SHORT);
                        finish();
                        TudouLog.w(UpdateActivity.TAG, "null updateinfo ignore.");
                    } else {
                        TudouLog.i(UpdateActivity.TAG, "updateInfo: " + updateInfo);
                        // The server result replaces the intent values, but mTitle is not taken
                        // from it, so any title extra still wins in updateTitle.
                        mForce = updateInfo.isForceUpdate();
                        mDesc = updateInfo.getDescription();
                        mUpdateUrl = updateInfo.getUpdateUrl();
                        updateUi();
                    }
                }
            };
            mFetchTask.execute(para);
        }
        else {
            updateTitle(mForce ? R.string.dia_update_force_title : R.string.dia_update_title);
            updateDesc();
            updateButton();
        }
    }

    private void updateButton() {

        if (mForce) {
            mPositiveButton.setText(R.string.update);
            mNegativeButton.setText(R.string.quit);
        }

    }

    protected void doDownload() {

        // The file name is the text after the last slash: "a/b/app.apk" gives "app.apk".
        String fileName = mUpdateUrl.substring(mUpdateUrl.lastIndexOf("/") + 1);
        mDestFile = UpdateUtil.prepareApkFile(this, fileName);

        DownloadApkAsyncTask task = new DownloadApkAsyncTask()
                .setOnUpdateEventListener(new DownloadApkAsyncTask.OnUpdateEventListener() {

                    @Override
                    public void onUpdate(int current, int total) {
                        String text = "下载 ... ... (" + current + "/" + total + ")";
                        mText.setText(text);
                        mTextProgress.setText(text);
                        mProgress.setProgress(current);
                        mProgress.setMax(total);
                        // Completion is detected by current == total. The download task sends a
                        // final equal pair when the length is unknown, so both cases reach the
                        // installer, after which the whole app is closed.
                        if (current == total) {
                            Intent installIntent = UpdateUtil.makeInstallApkIntent(mDestFile);
                            startActivity(installIntent);
                            App.getInstance().closeApplication();
                        }
                    }

                    @Override
                    public void onError(int type, String message) {
                        mTextProgress.setText("下载错误");
                        mTextProgress.setText("由于网络原因，更新出现错误，请稍候重试");
                        mProgress.setProgress(0);
                        enableControl(true, true);
                        mPositiveButton.setText("重试");
                    }
                });

        task.execute(mUpdateUrl, mDestFile);
    }

    private void installListener() {
        mPositiveButton = (Button) findViewById(R.id.positiveButton);
        mPositiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the download and swaps the icon and text area for the progress area. It
                // also disables the positive button so the download cannot start twice, while
                // leaving the negative button usable.
                doDownload();
                mProgressContainer.setVisibility(View.VISIBLE);
                mIconTextContainer.setVisibility(View.INVISIBLE);
                enableControl(false, true);
            }
        });

        mNegativeButton = (Button) findViewById(R.id.negativebutton);
        mNegativeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // By default the negative button closes the whole application; updateUi replaces
                // this with finish() only for optional updates.
                App.getInstance().closeApplication();
            }
        });

        mTitleV = (TextView) findViewById(R.id.title_text);
        mText = (TextView) findViewById(R.id.content_text);
        // updateDesc writes into mText, so it can run only after mText is found; at this point it
        // uses mForce and mDesc from the intent.
        updateDesc();

        mIconTextContainer = findViewById(R.id.iconTextContainer);
        mProgressContainer = findViewById(R.id.progressContainer);
        mProgress = (ProgressBar) findViewById(R.id.progressBar);
        mTextProgress = (TextView) findViewById(R.id.textProgress);
    }

    private void updateUi() {

        SharedPreferences preferences = getSharedPreferences("pref",
                Context.MODE_PRIVATE);

        // An empty URL from the server means no update, so the activity closes with a toast.
        if (TextUtils.isEmpty(mUpdateUrl)) { //no update
            finish();
            ActivityUtil.toast(this, "已经是最新版本", Toast.LENGTH_SHORT);
            return;
        }

        // A URL ending in '/' leaves an empty name; the method then returns with the buttons
        // enabled and the screen unchanged.
        String fileName = mUpdateUrl.substring(mUpdateUrl.lastIndexOf('/') + 1);
        if (fileName == null || fileName.length() == 0) {
            TudouLog.e(TAG, "invalid apkFileName: " + fileName);
            return;
        }

        // canUpdate, given -1 and the file name, decides whether this update applies at all.
        boolean canUpdate = canUpdate(-1, fileName);

        if (mForce && canUpdate) {
            TudouLog.d(TAG, "force update");
            TextView v = (TextView) findViewById(R.id.title_text);
            boolean updated = false;
            if (updated) {
                v.setText(R.string.dia_update_force_title);
            }
            // A forced update is recorded in the "pref" preferences with its URL and description;
            // commit writes them synchronously.
            preferences.edit()
                    .putBoolean("KEY_FORCE_UPDATE", true)
                    .putString("KEY_FORCE_UPDATE_URL", mUpdateUrl)
                    .putString("KEY_FORCE_UPDATE_DESC", mDesc)
                    .commit();

            updateTitle(R.string.dia_update_force_title);
            updateDesc();

        }
        else if (canUpdate) { // can update
            updateTitle(R.string.dia_update_title);
            updateDesc();
            mPositiveButton.setText("下载新版");
            mNegativeButton.setText(R.string.cancel);
            // For an optional update, the negative button closes only this screen instead of the
            // app.
            mNegativeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        else { // no update
            finish();
            ActivityUtil.toast(this, "已经是最新版本", Toast.LENGTH_SHORT);
            TudouLog.d(TAG, "ignore update.");
        }
    }

    /**
     * A non-empty title from the intent always overrides the resource title passed in.
     */
    void updateTitle(int id) {
        String title = getString(id);

        if (!TextUtils.isEmpty(mTitle)){
            title = mTitle;
        }

        mTitleV.setText(title);
    }

    protected void updateDesc() {
        String messageTemplate;
        String appName = getString(R.string.conf_app_name);
        String updateDesc;
        // For the forced message, an empty description gives a template filled with only the app
        // name; otherwise the template gets both the app name and the description.
        if (mDesc == null || mDesc.length() <= 0) { // mDesc is invalid
            messageTemplate = getString(R.string.dia_update_force_message);
            updateDesc = String.format(messageTemplate,
                    appName);
        }
        else { // mDesc is valid
            messageTemplate = getString(R.string.dia_update_force_message_templates);
            updateDesc = String.format(messageTemplate,
                    appName, mDesc);
        }

        // For a non-forced update, the template result is discarded and a short fixed text naming
        // the app is shown instead.
        if (!mForce) {
            updateDesc = appName + "有更新";
        }
        mText.setText(updateDesc);
    }

    protected void enableControl(boolean positive, boolean negative) {
        mPositiveButton.setEnabled(positive);
        mNegativeButton.setEnabled(negative);
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflator) {
        View contentView = layoutInflator.inflate(R.layout.update, null);
        return contentView;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so it cannot dismiss the screen; the buttons or the checking dialog's
        // cancel are the only exits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog = null;

        if (DIA_CHECK_UPDATE == id) {
            // ProgressDialog.show creates and shows the dialog at once; returning it here keeps it
            // managed, so dismissDialog can close it later.
            ProgressDialog progressDialog = ProgressDialog.show(UpdateActivity.this, null, "检查更新... ...");
            dialog = progressDialog;
            progressDialog.setCancelable(true);
            // Cancelling stops the fetch task and finishes the activity, which is why the result
            // callback checks isCancelled.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mFetchTask != null) {
                        mFetchTask.cancel(true);
                    }
                    finish();
                }
            });
        } else {
            dialog = super.onCreateDialog(id);
        }

        return dialog;
    }
}

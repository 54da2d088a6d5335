/*
 * Collection screen that dispatches code 130 and logs an exposure event on every resume, and logs
 * a launch event on every start. Deleting takes two steps: an unhandled code 170 message opens the
 * DIALOG_DELETE_COLLECTION confirmation, passing the message along, and confirming dispatches code
 * 160 with data from the activity's dialog data handler. Dialog ids it does not recognize go to
 * VSBaseActivity, which supplies the quit dialog.
 */
package com.eltevel.videostore.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.activity.PageActivity;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.util.CPUFeature;
import com.eltevel.videostore.R;

public class VideoCollectionActivity extends VSBaseActivity {

    private static final String TAG = VideoCollectionActivity.class
            .getSimpleName();

    private static final int DIA_ALERT = 20120629;

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflator) {
        return layoutInflator.inflate(R.layout.video_collection, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        new CPUFeature().getNeonSupprted();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible again, so this event can fire several
        // times per launch.
        FlurryUtil.logEvent("APP_LAUNCH_BEGIN");
    }

    @Override
    protected String getTag() {

        return TAG;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on each resume rather than once in onCreate, so coming back from another screen
        // sends it again.
        Msg msg = new Msg(1, 130, null);
        dispatchMsg(msg);
        FlurryUtil.logEvent("MYSUBSCRIBE_ITEM_EXPOSED");
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result = null;
        if (id == DIA_ALERT) {
            final String app_name = getString(R.string.conf_app_name);
            String.format(getString(R.string.dia_quit_message), app_name);
            //This dialog is currently never shown.
            result = new AlertDialog.Builder(this).setTitle("提示").setCancelable(false)
                    .setMessage(R.string.alert)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .create();

        } else if (id == DIALOG_DELETE_COLLECTION) {
            // Android calls onCreateDialog once per id and reuses the dialog, so per-use data is
            // read from the dialog data handler when confirm is clicked, not captured when the
            // dialog is built.
            AlertDialog dlg = new AlertDialog.Builder(this)
                    .setTitle(this.getResources().getString(R.string.delete_warn_title))
                    .setMessage(this.getResources().getString(R.string.delete_warn_msg))
                    .setPositiveButton(this.getResources().getString(R.string.btn_OK),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PageActivity.DialogDataHandler ddh = getDialogDataHandler();
                                    Msg msg = null;
                                    // Without a handler, code 160 is still dispatched, but with
                                    // null data.
                                    if (ddh != null) {
                                        msg = new Msg(1, 160,
                                                ddh.createDialogData());
                                    } else {
                                        msg = new Msg(1, 160,
                                                null);
                                    }
                                    VideoCollectionActivity.this.dispatchMsg(msg);
                                }
                            })
                    .setNegativeButton(this.getResources().getString(R.string.btn_cancel), null).create();
            result = dlg;
        } else {
            result = super.onCreateDialog(id);
        }
        return result;
    }

    @Override
    protected void onUnHandleLocalMsg(IMsg msg) {
        if (msg.getCode() == 170) {
            // Only code 170 is intercepted here; everything else continues to VSBaseActivity's
            // routes.
            showDialog(DIALOG_DELETE_COLLECTION, msg);
        } else {
            super.onUnHandleLocalMsg(msg);
        }
    }

}

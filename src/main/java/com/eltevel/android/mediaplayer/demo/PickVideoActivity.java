/*
 * Opens a system chooser for a video through ACTION_GET_CONTENT and hands the chosen URI to
 * TdPlayerActivity. The picker finishes in every outcome: when the chooser can't be started, after
 * forwarding a picked video, or after a toast when nothing was picked.
 */
package com.eltevel.android.mediaplayer.demo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.eltevel.android.fw.util.ToastUtil;
import com.eltevel.android.mediaplayer.TdPlayerActivity;

/**
 * 
 * handle this entance ({@link com.eltevel.android.mediaplayer.BasePlayerActivity}) of app again, we
 * simply pick an video stored on sdcard, just for test purpose.
 */
public class PickVideoActivity extends Activity {
    /**
     * Only this request code is handled in onActivityResult; other codes are ignored.
     */
    private final static int REQUEST_CODE_PICK = 0x0000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // The GET_CONTENT intent is wrapped by the chooser, which supplies the title shown to the
        // user.
        Intent wrapperIntent = Intent.createChooser(intent, "choose video (flv only now)");
        intent.setType("video/*");

        try {
            startActivityForResult(wrapperIntent, REQUEST_CODE_PICK);
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_PICK:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();

                    // native tudou plaeyr.
                    Intent intent = new Intent(this, TdPlayerActivity.class);
                    intent.setData(uri);
                    startActivity(intent);
                    // Finishing means Back from the player does not return to this picker.
                    finish();
                } else {
                    ToastUtil.toast(this, "no video selected yet.", Toast.LENGTH_LONG);
                    finish();
                }
                break;

            default:
                break;
        }
    }
}

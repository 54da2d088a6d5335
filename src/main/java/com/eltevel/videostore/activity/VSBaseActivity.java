/*
 * Common base for the store screens, built on PageActivity: subclasses supply a layout and tag,
 * while this class decides app updates from apk file names, turns unhandled local messages into
 * navigation, and builds the quit dialog. Screens dispatch codes such as 110, 230, 270, 120, 261,
 * 330 and 331; those that reach onUnHandleLocalMsg here become an Intent for the matching
 * activity. Most routes set FLAG_ACTIVITY_REORDER_TO_FRONT so an existing instance is brought
 * forward instead of stacking a new one. Unknown codes go on to PageActivity.
 */
package com.eltevel.videostore.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.animation.AnimationUtils;

import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.activity.PageActivity;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.model.entity.PageResEntity;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.BannerEntity;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.entity.StoreCategoryEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class VSBaseActivity extends PageActivity {

    private static final String TAG = VSBaseActivity.class.getSimpleName();

    public static final String ACTION_VIEW_PROGRAM_DETAIL = "com.tuodu.videostore.ACTION_VIEW_PROGRAM_DETAIL";

    /**
     * Dialog id that VideoCollectionActivity builds in onCreateDialog and shows for code 170.
     */
    public static final int DIALOG_DELETE_COLLECTION = 200005;

    public static final String EXTRA_SOURCE_TYPE = "com.eltevel.vidoestore.EXTRA_SOURCE_TYPE";

    public static final String EXTRA_SOURCE_ID = "com.eltevel.vidoestore.EXTRA_SOURCE_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //The loaded animation is not applied anywhere.
        AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
    }

    /**
     * Decides whether the given apk file is a newer, not ignored version.
     * @param latestIgnoreVersionCode
     * @param apkFileName
     * @return
     */
    @Override
    protected boolean canUpdate(int latestIgnoreVersionCode, String apkFileName) {
        // Starts false, so malformed names, parse failures, ignored versions and versions that are
        // not newer all answer no update.
        boolean result = false;
        //The second "_"-separated segment of apkFileName is the version code.
        String[] apk_seg = apkFileName.split("_");
        // At least three segments are required though only index 1 is read; vs_25_x.apk splits
        // into three and yields 25, while vs_25 is rejected.
        if (apk_seg != null && apk_seg.length >= 3) {
            String verisonCodeStr = apk_seg[1];
            int version = sPackageInfo.versionCode;
            TudouLog.d(TAG, "apkFile: " + apkFileName + " verisonCodeStr: " + verisonCodeStr);
            try {
                int cadidateVersion = Integer.valueOf(verisonCodeStr);
                TudouLog.d(TAG, "latestIgnoreVersionCode: " + latestIgnoreVersionCode
                        + " cadiatedVersion: " + cadidateVersion + " version: "
                        + version);
                // An ignored candidate is refused even when newer. With installed 20, ignored 0
                // and candidate 25 the answer is true and 25 is recorded as updatable; with
                // ignored 25 it is false.
                if (latestIgnoreVersionCode == cadidateVersion) {
                    result = false;
                    TudouLog.i(TAG, "user ignore this version, so ignore");
                } else {
                    if (version < cadidateVersion) {
                        setUpdatableVersionCode(cadidateVersion);
                        result = true;
                    }
                }

            } catch (NumberFormatException e) {
                // A non-numeric segment is only logged, leaving result false.
                TudouLog.e(TAG, "NumberFormatException", e);
            }
        } else {
            TudouLog.w(TAG, "invalide apkFileName: " + apkFileName);
        }
        return result;
    }

    @Override
    protected void onUnHandleLocalMsg(IMsg msg) {
        int code = msg.getCode();
        Intent intent = null;
        switch (code) {
        case 110: {
            intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setClass(this, HistoryActivity.class);
        }
            break;
        case 230: {
            intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setClass(this, SearchActivity.class);
        }
            break;
        case 280: {
            // Data must be a String array holding a package name at index 0 and a class name at
            // index 1; this route sets no reorder flag and marks the launch with a boolean extra.
            String[] data = (String[]) msg.getData();
            TudouLog.d(TAG, data[0] + " " + data[1]);
            intent = new Intent();
            intent.setComponent(new ComponentName(data[0], data[1]));
            intent.putExtra("com.eltevel.doubao_EXTRA_LAUNCH_DOUBAO_FROM_VIDEOSTORE", true);
        }
            break;
        case 270: {
            intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setClass(this, ManageActivity.class);
        }
            break;
        // Codes 120 and 261 both open StoreCategoryActivity; only 261 carries data.
        case 120:
        case 261: {
            intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.setClass(this, StoreCategoryActivity.class);
            if (msg.getCode() == 261) {
                // For 261 the data is a map keyed by StoreCategoryActivity's three constants;
                // programs and banners are copied in and the first page entry becomes the page
                // info, so that list needs at least one element. The entity travels under
                // CATES_DATA_FROM_WELCOME, which StoreCategoryActivity reads on creation.
                Map<String, List<? extends Parcelable>> data = (Map<String, List<? extends Parcelable>>) msg
                        .getData();
                StoreCategoryEntity cateEntity = new StoreCategoryEntity();
                cateEntity.setmPrograms((List<ProgramEntity>) data
                        .get(StoreCategoryActivity.CATES_DATA_FROM_WELCOME));
                cateEntity.setmBanners((List<BannerEntity>) data.get(StoreCategoryActivity.BANNERS_DATA_FROM_WELCOME));
                PageResEntity page = ((List<PageResEntity>) data.get(StoreCategoryActivity.PAGE_DATA_FROM_WELCOME)).get(0);
                cateEntity.setPageInfo(page);
                intent.putExtra(StoreCategoryActivity.CATES_DATA_FROM_WELCOME, cateEntity);
            }
        }
            break;
        case 331: {
            intent = new Intent();
            BannerEntity data = (BannerEntity) msg.getData();
            // The extra key is the code as text, "331", which is exactly what SubjectActivity
            // reads back.
            intent.putExtra(msg.getCode() + "", data);
            intent.setClass(this, SubjectActivity.class);
        }
            break;
        case 330: {
            intent = new Intent();
            ArrayList<BannerEntity> data = (ArrayList<BannerEntity>) msg.getData();
            // Same pattern under "330" for SubjectListActivity; the data must be an ArrayList
            // because the intent method takes that type.
            intent.putParcelableArrayListExtra(msg.getCode() + "", data);
            intent.setClass(this, SubjectListActivity.class);
        }
            break;
        default:
            super.onUnHandleLocalMsg(msg);
            // Returns before startActivity because intent is still null for codes handled above.
            return;
        }
        startActivity(intent);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Quit confirmation: cancel only dismisses, while confirm logs an analytics event and then
        // calls closeApplication. Other ids go to PageActivity.
        if (id == 100001) {

            return new AlertDialog.Builder(this).setTitle(R.string.dia_quit_title)
                    .setMessage(R.string.quit_tip).setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FlurryUtil.logEvent("APP_CLOSE_BY_USER");
                            closeApplication();

                        }
                    }).create();
        }
        return super.onCreateDialog(id);
    }
}

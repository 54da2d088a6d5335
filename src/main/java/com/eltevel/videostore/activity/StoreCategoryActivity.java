/*
 * Store category screen, opened for codes 120 and 261 by VSBaseActivity and for code 70 by
 * VideoStoreActivity. On creation it dispatches code 240 with data 1, then either forwards the
 * StoreCategoryEntity found under CATES_DATA_FROM_WELCOME as code 261, or dispatches code 262 with
 * no data when that extra is absent. Each resume logs an analytics event, and back moves the task
 * to the background.
 */
package com.eltevel.videostore.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.eltevel.doubao.Msg;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.StoreCategoryEntity;

public class StoreCategoryActivity extends VSBaseActivity {

    private View contentView;

    private static final String TAG = StoreCategoryActivity.class.getSimpleName();

    /**
     * These three keys name the map entries VSBaseActivity reads for code 261; only
     * CATES_DATA_FROM_WELCOME is also the intent extra key for the assembled entity.
     */
    public static final String BANNERS_DATA_FROM_WELCOME = "banners_data_from_welcome";
    public static final String PAGE_DATA_FROM_WELCOME = "page_data_from_welcome";
    public static final String CATES_DATA_FROM_WELCOME = "cates_data_from_welcome";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendMsg();
        //The data is from WelcomeActivity.
        StoreCategoryEntity catesEntity = getIntent().getParcelableExtra(
                CATES_DATA_FROM_WELCOME);
        if (catesEntity != null) {
            Msg msg = new Msg(1, 261,
                    catesEntity);
            dispatchMsg(msg);
        } else {
            Msg msg = new Msg(1, 262,
                    null);
            dispatchMsg(msg);
        }
    }

    private void sendMsg() {
        Msg msg2 = new Msg(1, 240,
                1);
        dispatchMsg(msg2);
    }
    
    @Override
    protected View onCreateContentView(LayoutInflater layoutInflator) {
        contentView = layoutInflator.inflate(R.layout.category, null);
        return contentView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, not just first creation, so each return to this screen counts
        // again.
        FlurryUtil.logEvent("STORE_EXPOSED");
    }
    
    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            moveTaskToBack(true);
            break;
        default:
            result = super.onKeyDown(keyCode, event);
            break;
        }
        return result;
    }

    @Override
    protected boolean needCheckUpdate() {
        // Among the activities here, this is the only override that answers true.
        return true;
    }
}

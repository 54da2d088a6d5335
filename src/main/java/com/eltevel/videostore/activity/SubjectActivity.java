/*
 * Subject screen that reads a BannerEntity under the extra key "331", the same key VSBaseActivity
 * writes when routing code 331 here, and dispatches it as code 331, followed by code 240 with data
 * 1.
 */
package com.eltevel.videostore.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.eltevel.doubao.Msg;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.BannerEntity;

public class SubjectActivity extends VSBaseActivity {

    /**
     * banner data that this activity need to load. Usually come from parent.
     */
    public static final String SUBJECT_BANNER_DATA = "subject_banner_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extra is missing this is null, and null is dispatched as the message data.
        BannerEntity bannerEntity = getIntent().<BannerEntity>getParcelableExtra("331");
        Msg msg = new Msg(1, 331, bannerEntity);
        dispatchMsg(msg);

        Msg msg2 = new Msg(1, 240,
                1);
        dispatchMsg(msg2);
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflator) {
        return layoutInflator.inflate(R.layout.subject_layout, null);
    }

    @Override
    protected String getTag() {
        return SubjectActivity.class.getSimpleName();
    }
}

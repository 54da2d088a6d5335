/*
 * Subject list screen, the list counterpart of SubjectActivity: it reads the banner list
 * VSBaseActivity stores under "330" for code 330, dispatches it as code 330, then dispatches code
 * 240 with data 1.
 */
package com.eltevel.videostore.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.eltevel.doubao.Msg;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.BannerEntity;

import java.util.List;

public class SubjectListActivity extends VSBaseActivity {

    /**
     * banner data that this activity need to load. Usually come from parent.
     */
    public static final String SUBJECT_BANNER_DATA = "subject_banner_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key is the message code as text; a missing extra yields null, which is dispatched
        // unchanged.
        List<BannerEntity> bannerEntities = getIntent().<BannerEntity>getParcelableArrayListExtra("330");
        Msg msg = new Msg(1, 330, bannerEntities);
        dispatchMsg(msg);

        Msg msg2 = new Msg(1, 240,
                1);
        dispatchMsg(msg2);
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflator) {
        return layoutInflator.inflate(R.layout.subject_list_layout, null);
    }

    @Override
    protected String getTag() {
        return SubjectListActivity.class.getSimpleName();
    }
}

/*
 * Feedback screen that only supplies its layout and log tag to VSBaseActivity, taking all message
 * routing, update checks and dialogs from it unchanged.
 */
package com.eltevel.videostore.activity;

import android.view.LayoutInflater;
import android.view.View;

import com.eltevel.videostore.R;

public class FeedbackActivity extends VSBaseActivity {

    public static final String TAG = FeedbackActivity.class.getSimpleName();
    
    @Override
    protected View onCreateContentView(LayoutInflater layoutInflator) {
        return layoutInflator.inflate(R.layout.feedback_layout, null);
    }

    @Override
    protected String getTag() {
        
        return TAG;
    }

}

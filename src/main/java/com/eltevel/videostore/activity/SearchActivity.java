/*
 * Search screen that dispatches code 240 with data 2 on creation and can run a search at once when
 * started with a keyword extra. The keyword under EXTRA_KW is written into the search field and
 * the search button is clicked in code, so the button's own listener runs as if the user had
 * tapped it. Back moves the task to the background.
 */
package com.eltevel.videostore.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.eltevel.doubao.Msg;
import com.eltevel.videostore.R;

public class SearchActivity extends VSBaseActivity {

    public static final String TAG = SearchActivity.class.getSimpleName();
    
    @Override
    protected View onCreateContentView(LayoutInflater layoutInflator) {
        return layoutInflator.inflate(R.layout.search_layout, null);
    }

    @Override
    protected String getTag() {
        return TAG;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Msg msg2 = new Msg(1, 240, 2);
        dispatchMsg(msg2);
        String startActivityByIntentKeyword = getIntent().getStringExtra(EXTRA_KW);
        // A null or empty keyword skips both the prefill and the click, leaving the screen waiting
        // for input.
        if (startActivityByIntentKeyword != null
                && startActivityByIntentKeyword.length() > 0) {
            AutoCompleteTextView e = (AutoCompleteTextView) findViewById(R.id.search_content);
            if (e != null) {
                e.setText(startActivityByIntentKeyword);
            }
            // The text is set before the click so the search handler reads the passed keyword; a
            // missing field or button is skipped silently.
            View v = findViewById(R.id.btn_search);
            if (v != null) {
                v.performClick();
            }
        }
    }
    
    public static final String EXTRA_KW = "com.eltevel.doubao.EXTRA_KW";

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
}

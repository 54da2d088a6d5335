/*
 * History screen that, once the base setup has run, dispatches two category-1 messages: code 110
 * with no data, then code 240 with data 3. VSBaseActivity maps an unhandled 110 to bringing
 * HistoryActivity to the front. Back is intercepted so the task moves behind other tasks rather
 * than the activity finishing.
 */
package com.eltevel.videostore.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.eltevel.doubao.Msg;
import com.eltevel.videostore.R;

public class HistoryActivity extends VSBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Msg msg = new Msg(1, 110, null);
        dispatchMsg(msg);
        
        Msg msg2 = new Msg(1, 240, 3);
        dispatchMsg(msg2);
    }
    
    @Override
    protected View onCreateContentView(LayoutInflater layoutInflator) {
        return layoutInflator.inflate(R.layout.history_layout, null);
    }

    @Override
    protected String getTag() {
        
        return HistoryActivity.class.getSimpleName();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Sends the whole task to the background instead of finishing, and the key counts as
            // consumed because result stays true.
            moveTaskToBack(true);
            break;
        default:
            result = super.onKeyDown(keyCode, event);
            break;
        }
        return result;
    }

}

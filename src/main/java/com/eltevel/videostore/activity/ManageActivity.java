/*
 * Management screen that on creation dispatches code 270 with no data and code 240 with data 0,
 * and keeps its task alive on back. It adds one local route: an unhandled code 290 message starts
 * the system uninstall flow for the package named in its data. Every other unhandled message falls
 * through to VSBaseActivity's navigation routes.
 */
package com.eltevel.videostore.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.doubao.Msg;
import com.eltevel.videostore.R;

public class ManageActivity extends VSBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        Msg msg = new Msg(1, 270, null);
        dispatchMsg(msg);
        
        Msg msg2 = new Msg(1, 240, 0);
        dispatchMsg(msg2);
    }
    
    @Override
    protected View onCreateContentView(LayoutInflater layoutInflator) {
        return layoutInflator.inflate(R.layout.manage_layout, null);
    }

    @Override
    protected String getTag() {
        
        return ManageActivity.class.getSimpleName();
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
    protected void onUnHandleLocalMsg(IMsg msg) {
        
        if(msg.getCategory() == 1 && msg.getCode() == 290){
            // The message data becomes the scheme-specific part of a package: URI, which
            // ACTION_DELETE uses to choose the app to remove; for example, data com.example.app
            // gives package:com.example.app.
            Uri packageUri = Uri.parse("package:" + msg.getData());
            Intent deleteIntent = new Intent(Intent.ACTION_DELETE, packageUri);
            startActivity(deleteIntent);
        } else {
            super.onUnHandleLocalMsg(msg);
        }
    }
    
    
}

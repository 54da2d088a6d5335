/*
 * Entry screen for recommendations. It inflates recommend_layout and dispatches a message with
 * argument 0. It then passes on the banner and recommendation categories handed over in the
 * intent. Pressing Back keeps the task alive.
 */
package com.eltevel.videostore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.eltevel.doubao.Msg;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.StoreCategoryEntity;

public class RecommendActivity extends VSBaseActivity{
	
	public static final String TAG = RecommendActivity.class.getSimpleName();
	public static final String BANNER_DATA_FROM_WELCOME = "banner_data_from_welcome";
	public static final String RECOM_DATA_FROM_WELCOME = "recom_data_from_welcome";
	
	@Override
	protected View onCreateContentView(LayoutInflater layoutInflator){
		return layoutInflator.inflate(R.layout.recommend_layout, null);
	}
	
	@Override
    protected String getTag() {
	    return TAG;
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    Msg msg = new Msg(1, 240, 0);
	    dispatchMsg(msg);
	    
	    Intent intent = getIntent();
	    StoreCategoryEntity bannerEntity = intent.getParcelableExtra(BANNER_DATA_FROM_WELCOME);
	    StoreCategoryEntity recomEntity = intent.getParcelableExtra(RECOM_DATA_FROM_WELCOME);
	    // The two categories are forwarded only when both extras are present, as a two-element
	    // array with the banner first. If either one is missing, the message carries the int 0
	    // instead, so a partial array is never sent.
	    if(bannerEntity != null && recomEntity != null){
	    	msg = new Msg(1, 190, new StoreCategoryEntity[]{bannerEntity, recomEntity});
		    dispatchMsg(msg);
	    }else{
	    	msg = new Msg(1, 190, 0);
 		    dispatchMsg(msg);
	    }
	    
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsume = true;
		// Back moves the whole task to the background instead of finishing, and the key is
		// reported as consumed. Every other key goes to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			moveTaskToBack(true);
		}else{
			isConsume = super.onKeyDown(keyCode, event);
		}
		return isConsume;
    }
}

/*
 * Shows one program's details. It inflates detail_layout as its content and, on creation, wraps
 * the ProgramEntity from the launch intent's EXTRA_TABLE extra in a Msg for the base activity's
 * dispatcher.
 */
package com.eltevel.videostore.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.eltevel.doubao.Msg;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.ProgramEntity;

public class DetailActivity extends VSBaseActivity{
	
	public static final String EXTRA_TABLE = "com.eltevel.videostore.extra.table";
    private String TAG = getClass().getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the extra, entity is null and a message carrying null is still dispatched.
		ProgramEntity entity = getIntent().getParcelableExtra(EXTRA_TABLE);
		Msg msg = new Msg(1, 140, entity);
		dispatchMsg(msg);
	}
	
	@Override
	protected View onCreateContentView(LayoutInflater layoutInflator){
		return layoutInflator.inflate(R.layout.detail_layout, null);
	}
    
    @Override
    protected String getTag(){
    	return TAG;
    }
}

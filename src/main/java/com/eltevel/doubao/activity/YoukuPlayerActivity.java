/*
 * Player activity that reads a video code from an intent extra, wraps it in a VideoItemEntity used
 * as both code and id, and dispatches it as a Msg once the base class has created the activity.
 */
package com.eltevel.doubao.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.eltevel.doubao.Msg;
import com.eltevel.doubao.model.entity.VideoItemEntity;
import com.eltevel.videostore.R;

public class YoukuPlayerActivity extends RootPlayerActivity {

	private static final String TAG = YoukuPlayerActivity.class.getSimpleName();

	private String mVideoCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs first so the base class is set up before parseIntent dispatches the
		// message.
		super.onCreate(savedInstanceState);
		parseIntent();
	}

	private void parseIntent() {
		mVideoCode = getIntent().getStringExtra("com.eltevel.doubao.EXTRA_ID");
		VideoItemEntity v = new VideoItemEntity();
		v.setCode(mVideoCode);
		v.setId(mVideoCode);
		Msg msg = new Msg(1, 20, v);
		dispatchMsg(msg);
	}

	@Override
	protected View onCreateContentView(LayoutInflater layoutInflator) {
		return layoutInflator.inflate(R.layout.youku_player, null);
	}

	@Override
	protected String getTag() {
		return TAG;
	}

}

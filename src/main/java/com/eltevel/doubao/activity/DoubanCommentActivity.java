/*
 * Shows a comment list for a program. The source id and program name are read from the launching
 * intent, which start() fills. onCreate then dispatches one comment request message, built with
 * those values and the literal arguments 1 and 10, against the inflated page view.
 */
package com.eltevel.doubao.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.model.entity.DoubanCommentReqEntity;
import com.eltevel.videostore.R;

public class DoubanCommentActivity extends PageActivity {
	public static final String SOURCE_ID = "source.id";
	public static final String PROGRAM_NAME = "program.name";
	private String sourceId = "";
	private String programName = "";
	private View mView = null;

	public static void start(Context context, String sourceId,
			String programName) {
		Intent intent = new Intent();
		intent.setClass(context, DoubanCommentActivity.class);
		intent.putExtra(SOURCE_ID, sourceId);
		intent.putExtra(PROGRAM_NAME, programName);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate, and mView is used right after it. This relies
		// on onCreateContentView having assigned mView during that call.
		Intent intent = getIntent();
		sourceId = intent.getStringExtra(SOURCE_ID);
		programName = intent.getStringExtra(PROGRAM_NAME);
		
		super.onCreate(savedInstanceState);
		Msg msg = new Msg(2,
				509,
				new DoubanCommentReqEntity(sourceId, programName, 1, 10));
		MsgDispatcher.getInstance().rootHandle(mView, msg);
	}

	@Override
	protected View onCreateContentView(LayoutInflater layoutInflator) {
		mView = layoutInflator.inflate(
				R.layout.douban_comment_main_layout, null);
		return mView;
	}

	@Override
	protected String getTag() {
		return this.getClass().getSimpleName();
	}
}

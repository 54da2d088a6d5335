/*
 * Shows a program description in a scrolling text view, or a no-data label when the description is
 * missing or blank. Only code 640 messages are accepted, and each one resets which of the two
 * views is visible.
 */
package com.eltevel.videostore.page;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgHandler;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.videostore.R;
import com.eltevel.videostore.util.StringUtils;

public class VideoInfoPage extends LinearLayout implements MsgHandler{
	
	private static final String TAG = VideoInfoPage.class.getSimpleName();
	private TextView mText;
	private TextView noDataText;
	
	 public VideoInfoPage(Context context, AttributeSet attrs) {
        super(context, attrs);
	}

	public VideoInfoPage(Context context) {
		super(context);
	}
	
	/**
	 * Looks up child views by id, so it only finds them once they have been added; handle calls it
	 * on every 640 message instead of the constructors calling it.
	 */
	private void init(){
		mText = (TextView) findViewById(R.id.info_text);
		noDataText = (TextView) findViewById(R.id.info_text_nodata);
		mText.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	@Override
	public boolean handle(IMsg msg, int direction) {
		boolean handled = false;
		if(msg.getCode() == 640){
			init();
			// Null data or whitespace-only text counts as no description.
			if(msg.getData() == null || msg.getData().toString().trim().length()==0){
				noDataText.setVisibility(View.VISIBLE);
				mText.setVisibility(View.INVISIBLE);
			}else{
				noDataText.setVisibility(View.INVISIBLE);
				mText.setVisibility(View.VISIBLE);
				String content = (String) msg.getData().toString();
				StringUtils.trim(content);
				// Four non-breaking spaces are prepended to indent the first line.
				String s ="\u00a0\u00a0\u00a0\u00a0";
				content = s + content ;
				mText.setText(content);
			}
			handled = true;
		}
		// True only for code 640.
		return handled;
	}

	@Override
	public boolean canHandle(IMsg msg) {
		return msg.getCode() == 640;
	}

	@Override
	public void onError(IMsg errorMsg) {
		TudouLog.d(TAG, "onError: " + errorMsg);
	}
}

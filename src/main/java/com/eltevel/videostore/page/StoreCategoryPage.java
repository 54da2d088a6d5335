/*
 * Category component registered as a message handler that claims and handles no messages. Its only
 * message role is onError, which passes the text of the error payload to loadingError with index
 * 0.
 */
package com.eltevel.videostore.page;

import android.content.Context;
import android.util.AttributeSet;

import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgHandler;
import com.eltevel.videostore.ui.StoreCategoryComponent;

public class StoreCategoryPage extends StoreCategoryComponent implements MsgHandler{

	private String TAG = this.getClass().getSimpleName();

	public StoreCategoryPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public StoreCategoryPage(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StoreCategoryPage(Context context) {
		this(context, null);
	}

	private void init(Context context) {
	}

	@Override
	public boolean canHandle(IMsg msg) {
		return false;
	}

	@Override
	public boolean handle(IMsg msg, int direction) {
		return false;
	}


	@Override
	public void onError(IMsg errorMsg) {
		// The error payload must be non-null, since its toString becomes the error text.
		loadingError(0, errorMsg.getData().toString());
	}

}

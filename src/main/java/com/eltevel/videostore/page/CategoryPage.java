/*
 * A placeholder TextView that displays its own class name. As a message handler it claims only
 * category 1, code 200 messages, whose sole effect is printing that name to standard output;
 * errors are ignored.
 */
package com.eltevel.videostore.page;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgHandler;

public class CategoryPage extends TextView implements MsgHandler {

	public static final String TAG = CategoryPage.class.getSimpleName();
	
	public CategoryPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CategoryPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CategoryPage(Context context) {
		super(context);
		init();
	}

	private void init(){
		this.setText(TAG);
	}
	
	@Override
	public boolean canHandle(IMsg msg) {
		return msg.getCategory() == 1 && msg.getCode() == 200;
	}

	@Override
	public boolean handle(IMsg msg, int direction) {
		boolean handled = false;
		if(msg.getCategory() == 1 && msg.getCode() == 200 ){
			
			System.out.println(TAG);
			handled = true;
		}
		
		return handled;
	}

	@Override
	public void onError(IMsg errorMsg) {
		
	}

}

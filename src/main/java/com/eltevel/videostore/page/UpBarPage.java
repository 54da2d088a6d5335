/*
 * Draws a two-tab bar and announces tab changes to the dispatcher. Each tab click stores its index
 * in current_index and sends a category-1 code 190 message, then a code 220 message, both carrying
 * that index. The tab is highlighted after each send. The bar only sends, because canHandle
 * rejects every message, so handle never receives one.
 */
package com.eltevel.videostore.page;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.MsgDispatcher;
import com.eltevel.android.fw.msgdispatch.MsgHandler;
import com.eltevel.android.fw.page.BaseComponent;
import com.eltevel.doubao.Msg;
import com.eltevel.videostore.R;

public class UpBarPage extends BaseComponent implements MsgHandler{
	
	private TextView[] mTextViews;
	/**
	 * Public and written by the click listeners; 0 is the album tab and 1 the other tab, matching
	 * positions in mTextViews.
	 */
	public int current_index = 0;
    
    public UpBarPage(Context context) {
        super(context);
        init();
    }

    public UpBarPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UpBarPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.up_bar, this);
        
        TextView tvAlbum = (TextView)findViewById(R.id.bar_album);
        tvAlbum.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				current_index = 0;
				MsgDispatcher.getInstance().rootHandle(UpBarPage.this, new Msg(1, 190, current_index));
				setCurrent(current_index);
				
				MsgDispatcher.getInstance().rootHandle(UpBarPage.this, new Msg(1, 220, current_index));
				setCurrent(current_index);
			}
		});
        
        TextView tvDoudan = (TextView)findViewById(R.id.bar_doudan);
        tvDoudan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				current_index = 1;
				MsgDispatcher.getInstance().rootHandle(UpBarPage.this, new Msg(1, 190, current_index));
				setCurrent(current_index);
				MsgDispatcher.getInstance().rootHandle(UpBarPage.this, new Msg(1, 220, current_index));
				setCurrent(current_index);
			}
		});
        
        // Array order fixes the index each tab maps to, which setCurrent relies on.
        mTextViews = new TextView[]{tvAlbum,tvDoudan};
        // Highlights tab 0 at construction, before any click.
        setCurrent(current_index);
    }
    
    /**
     * Clears the selection and color on every tab, then marks only the given one; the index must
     * be 0 or 1, and anything else throws ArrayIndexOutOfBoundsException.
     */
    public void setCurrent(int index) {
    	for(int i=0;i<mTextViews.length;i++) {
    		mTextViews[i].setSelected(false);
    		mTextViews[i].setTextColor(Color.DKGRAY);
    	}
    	mTextViews[index].setSelected(true);
    	mTextViews[index].setTextColor(0xFF3B3B3B);
    }

	@Override
	public boolean handle(IMsg msg, int direction) {
		return false;
	}

	@Override
	public boolean canHandle(IMsg msg) {
		return false;
	}

	@Override
	public void onError(IMsg errorMsg) {
	}

	@Override
	protected String getLogTag() {
		return null;
	}
}

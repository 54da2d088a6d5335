/*
 * A text view holding a broadcast receiver that passes each non-null intent, with this view, to
 * the inherited handleIntent. The shorter constructors chain to the three-argument one with null
 * attributes and default style 0.
 */
package com.eltevel.videostore.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

public class RSSTextView extends TextViewWithDownloadReceiver {
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {   
        @Override  
        public void onReceive(Context context, Intent intent) {   
            if(intent != null){   
                 
            	handleIntent(intent, RSSTextView.this);
            }   
        }   
    };   

	

	public RSSTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RSSTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RSSTextView(Context context) {
		this(context, null);
	}

}

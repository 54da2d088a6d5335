/*
 * A text view that keeps its own broadcast receiver; each non-null intent it receives is passed,
 * together with this view, to the inherited handleIntent. The two shorter constructors chain to
 * the three-argument one with null attributes and default style 0.
 */
package com.eltevel.videostore.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

public class DownloadTextView extends TextViewWithDownloadReceiver {

	private BroadcastReceiver receiver = new BroadcastReceiver() {   
        @Override  
        public void onReceive(Context context, Intent intent) {   
            if(intent != null){   
                 
            	handleIntent(intent, DownloadTextView.this);
            }   
        }   
    };   


	public DownloadTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public DownloadTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DownloadTextView(Context context) {
		this(context, null);
	}
}

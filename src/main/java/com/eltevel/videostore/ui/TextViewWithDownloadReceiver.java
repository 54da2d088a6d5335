/*
 * Registers its receiver when attached to a window and unregisters it when detached, so the two
 * callbacks must stay paired. Each non-null broadcast has its extras read in handleIntent, and the
 * source type, source id and state are passed with this view to AndroidUtils.setText.
 */
package com.eltevel.videostore.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.eltevel.doubao.util.AndroidUtils;

/**
 * A TextView that refreshes its text from broadcasts with action "com.eltevel.videostore" while it
 * is attached to a window.
 */
public class TextViewWithDownloadReceiver extends TextView {
	
	public TextViewWithDownloadReceiver(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TextViewWithDownloadReceiver(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public TextViewWithDownloadReceiver(Context context) {
		this(context, null);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registering on attach ties updates to the time the view is on screen.
		getContext().registerReceiver(receiver, new IntentFilter("com.eltevel.videostore"));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Android throws IllegalArgumentException when unregistering a receiver that is not
		// registered, so this relies on a matching attach.
		getContext().unregisterReceiver(receiver);
	}

	/**
	 * Created as a field so the same instance is used for both registration and unregistration.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (null != intent) {
				handleIntent(intent, TextViewWithDownloadReceiver.this);
			}
		}
	};

	protected void handleIntent(Intent intent, TextViewWithDownloadReceiver target) {
		// Missing source extras default to 0, while missing progress and state default to -1.
		int srcType = intent.getIntExtra("sourceType", 0);
		int srcId = intent.getIntExtra("sourceId", 0);
		
		// progress and name are only logged; they do not affect the text.
		int progress = intent.getIntExtra("progress", -1);
		int state = intent.getIntExtra("state", -1);
		String name = intent.getStringExtra("source_name");
		
		Log.d(getClass().getSimpleName(), "ui received " + name + "with progress=" + progress + " state=" + state);
		
		AndroidUtils.setText(srcType, srcId, state, target);
	}
}

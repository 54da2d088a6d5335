/*
 * A LinearLayout whose constructors and onDraw only pass through to the platform class.
 */
package com.eltevel.videostore.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SourceSiteImgsContainer extends LinearLayout {

	/**
	 * Lint NewApi is suppressed because the three-argument LinearLayout constructor appeared in
	 * API 11.
	 */
	@SuppressLint("NewApi")
	public SourceSiteImgsContainer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SourceSiteImgsContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SourceSiteImgsContainer(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	

}

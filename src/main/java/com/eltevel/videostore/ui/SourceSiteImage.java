/*
 * An ImageView that records the width of each bitmap set on it and hides itself when it is drawn
 * too narrow to show that width. At 240 dpi it is removed from layout and the preceding sibling
 * shows the more icon; on other densities it only turns invisible.
 */
package com.eltevel.videostore.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltevel.videostore.R;

public class SourceSiteImage extends ImageView {

	private int originalSize = 0;
	boolean hasSetMore = false;

	public SourceSiteImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SourceSiteImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SourceSiteImage(Context context) {
		super(context);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		originalSize = bitmap != null ? bitmap.getWidth() : 0;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For example, 240 dpi gives 1.0 and 320 dpi about 1.33.
		float scale = getContext().getResources().getDisplayMetrics().densityDpi / 240.0f;
		if (scale == 1.0) {
			if (getVisibility() == View.VISIBLE && originalSize > (getRight() - getLeft())) {
				this.setVisibility(View.GONE);
				ViewGroup parent = (ViewGroup) getParent();
				for (int i = 0; i < parent.getChildCount(); i++) {
					View child = parent.getChildAt(i);
					if (child.equals(this)) {
						// For the first child, getChildAt(-1) yields null; otherwise the previous
						// sibling must be an ImageView.
						ImageView iv = (ImageView) parent.getChildAt(i - 1);
						if (iv != null) {
							iv.setImageResource(R.drawable.more);
						}
					}
				}

			}
		} else {
			if (getVisibility() == View.VISIBLE && originalSize > (getRight() - getLeft())) {
				setVisibility(View.INVISIBLE);
			}
		}

	}
}

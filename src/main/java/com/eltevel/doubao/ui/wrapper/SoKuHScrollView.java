/*
 * Horizontal scroller that swaps the images of two arrow views to show whether more content lies
 * left or right. It can also show or hide both arrows depending on whether the content overflows
 * the gap between them. Both arrows must be set before any scroll or setEdgeViewState call, and at
 * least one child must exist.
 */
package com.eltevel.doubao.ui.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.eltevel.videostore.R;

public class SoKuHScrollView extends HorizontalScrollView {

	private int width;

	private static final String TAG = SoKuHScrollView.class.getSimpleName();
	
	public SoKuHScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SoKuHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SoKuHScrollView(Context context) {
		super(context);
	}

	private ImageView leftView;
	private ImageView rightView;

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// Within 10px of the start the left arrow is dimmed, near the end the right one is, and in
		// the middle both are active. At an edge the other arrow keeps its previous image.
		// Example: for content 1000 wide and getRight 400, the right arrow dims from scrollX 590.
		width = getMaxScrollWidth();

		if (getScrollX() <= 10) {
			leftView.setImageResource(R.drawable.icon_left_unable_p);
		} else if (getScrollX() >= width - getRight() - 10) {
			rightView.setImageResource(R.drawable.icon_right_unable_p);
		} else {
			rightView.setImageResource(R.drawable.icon_right_p);
			leftView.setImageResource(R.drawable.icon_left_p);
		}
	}

	public void setRightView(ImageView rightView) {
		this.rightView = rightView;
	}

	public void setLeftView(ImageView leftView) {
		this.leftView = leftView;
	}

	/**
	 * Content extent: right edge of the last child plus the right padding.
	 */
	private int getMaxScrollWidth() {

		int count = getChildCount();
		View view = getChildAt(count - 1);
		int right = view.getRight();

		int paddingRight = getPaddingRight();
		return right + paddingRight;

	}

	private int getScrollViewWidth() {
		return rightView.getLeft()-leftView.getRight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Example: content 800 wide against a 600 gap between the arrows shows both; INVISIBLE keeps
	 * their layout space when hidden.
	 */
	public void setEdgeViewState() {
		
		int scrollMaxWidth=getMaxScrollWidth();
		int scrollViewW = getScrollViewWidth();
		
		if(scrollMaxWidth>scrollViewW){
			
			rightView.setVisibility(View.VISIBLE);
			leftView.setVisibility(View.VISIBLE);
			
		}else{
			rightView.setVisibility(View.INVISIBLE);
			leftView.setVisibility(View.INVISIBLE);
		}
		
	
	}

}

/*
 * A ViewPagerPage subclass that adds no behaviour of its own. Each constructor passes its
 * arguments straight to the matching ViewPagerPage constructor.
 */
package com.eltevel.videostore.page;

import android.content.Context;
import android.util.AttributeSet;

import com.eltevel.android.fw.page.ViewPagerPage;

public class IndexViewPagerPage extends ViewPagerPage {


	public IndexViewPagerPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public IndexViewPagerPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexViewPagerPage(Context context) {
		super(context);
	}

}

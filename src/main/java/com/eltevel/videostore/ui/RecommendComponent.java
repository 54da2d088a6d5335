/*
 * Recommend section built on StoreTableComponent; its three constructors pass the usual Android
 * view arguments straight to the base, and banner clicks cause no action.
 */
package com.eltevel.videostore.ui;

import android.content.Context;
import android.util.AttributeSet;

public class RecommendComponent extends StoreTableComponent implements IRecommendComponent {
	private String TAG = getClass().getSimpleName();

	public RecommendComponent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RecommendComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecommendComponent(Context context) {
		super(context);
	}

	@Override
	public void onBannerClicked() {
		
	}

}

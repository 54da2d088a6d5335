/*
 * A component that inflates the layout named by its pageLayout attribute, requires that view to
 * implement IStoreCategoryComponent, fills itself with it and forwards nearly every call to it.
 * Construction must run parseAttr before init, because init registers listeners on the delegate
 * that parseAttr creates. init routes delegate clicks to this class's onStoreClick and installs a
 * loading listener that ignores load-more requests and reports no further pages. Later calls to
 * setOnStoreClickListener or setOnLoadingListener pass their listener straight to the delegate.
 */
package com.eltevel.videostore.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.eltevel.android.fw.page.BaseComponent;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.StoreCategoryEntity;

import java.util.List;

public class StoreCategoryComponent extends BaseComponent implements IStoreCategoryComponent {

	/**
	 * Returned by getLogTag.
	 */
	private static final String TAG = StoreCategoryComponent.class.getSimpleName();


	private IStoreCategoryComponent mDelegateCom;

	public StoreCategoryComponent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		parseAttr(context, attrs, defStyle);
		init();
	}

	public StoreCategoryComponent(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StoreCategoryComponent(Context context) {
		this(context, null);
	}

	private void init() {
		mDelegateCom.setOnStoreClickListener(new OnStoreClickListener() {

			@Override
			public void onStoreClick(StoreCategoryEntity store) {
				StoreCategoryComponent.this.onStoreClick(store);
			}
		});
		mDelegateCom.setOnLoadingListener(new OnLoadingListener() {

			@Override
			public void onRequestLoadingMore(int pageIndex, int pageSize) {
				
				
			}

			@Override
			public boolean hasMore() {
			
				return false;
			}
		});
		
	}

	@Override
	protected String getLogTag() {
		return TAG;
	}



	private void parseAttr(Context context, AttributeSet attrs, int defStyle) {
		// The TypedArray is recycled before any check can throw, and -1 marks a missing attribute.
		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.Page, defStyle, 0);
		int layoutResId = t.getResourceId(R.styleable.Page_pageLayout, -1);
		t.recycle();
		if (-1 == layoutResId) {
			String detailMessage = "you must specified pageLayout attr.";
			throw new IllegalArgumentException(detailMessage);
		}
		
		// Inflated without a parent so the view can be added below with its own params.
		View v = inflate(context, layoutResId, null);
		if (v == null) {
			String detailMessage = "can not infalte view.";
			throw new IllegalStateException(detailMessage);
		}
		if (!(v instanceof IStoreCategoryComponent)) {
			String detailMessage = "layout must be an instance of IStoreCategoryComponent. layout: "
					+ v.getClass().getName();
			throw new IllegalArgumentException(detailMessage);
		}
		mDelegateCom = (IStoreCategoryComponent) v;
		// -1 for both sizes is MATCH_PARENT, so the delegate covers this component.
		addView(v, new FrameLayout.LayoutParams(-1, -1));
	}
	
	

	/**
	 * From here, each method except onStoreClick forwards unchanged to the delegate, which
	 * parseAttr guarantees is non-null.
	 */
	@Override
	public void startLoadingMore(int pageIndex, int pageSize) {
		mDelegateCom.startLoadingMore(pageIndex, pageSize);
	}

	@Override
	public void stopLoadingMore(int pageIndex, int pageSize) {
		mDelegateCom.stopLoadingMore(pageIndex, pageSize);
	}

	@Override
	public void loadingError(int pageIndex, String desc) {
		mDelegateCom.loadingError(pageIndex, desc);		
	}

	@Override
	public void setOnLoadingListener(OnLoadingListener listener) {
		mDelegateCom.setOnLoadingListener(listener);
	}

	@Override
	public void unsetOnLoadingListener(OnLoadingListener listener) {
		mDelegateCom.unsetOnLoadingListener(listener);

	}

	@Override
	public void setStores(List<StoreCategoryEntity> stores) {
		mDelegateCom.setStores(stores);
	}

	@Override
	public void addStores(List<StoreCategoryEntity> stores) {
		mDelegateCom.addStores(stores);
	}

	@Override
	public void notifyDataChange() {
		mDelegateCom.notifyDataChange();
	}

	@Override
	public List<StoreCategoryEntity> getStores() {
		return mDelegateCom.getStores();
	}

	@Override
	public void onStoreClick(StoreCategoryEntity store) {
		
		
	}

	@Override
	public void setOnStoreClickListener(OnStoreClickListener listener) {
		mDelegateCom.setOnStoreClickListener(listener);	
	}
}

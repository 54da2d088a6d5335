/*
 * Hosts a view inflated from the layout named by attribute 0 of the Page styleable and forwards
 * the ITableDetailComponent calls to it. As in the other components, parserAttr must assign
 * mDelegateCom before init registers listeners on it. init wires the delegate's collection-button,
 * view-button and tab callbacks to this class's onInstallButtonClick, onViewButtonClick and
 * onTabClick, all of which are empty here, so a subclass overrides them to act.
 */
package com.eltevel.videostore.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.eltevel.android.fw.page.BaseComponent;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.ProgramEntity;

public class TableDetailComponent extends BaseComponent implements ITableDetailComponent {
	
	private static final String TAG = TableDetailComponent.class.getSimpleName();
	
	private ITableDetailComponent mDelegateCom;

	public TableDetailComponent(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
		// Runs first because init needs the delegate it creates.
		parserAttr(context, attrs, defStyle);
		init();
		
	}
	
	private void init() {
		mDelegateCom.setOnCollectionButtonCilckListener(new OnCollectionButtonCilckListener() {
			
			@Override
			public void onCollectionButtonCilck(ProgramEntity store) {
				// A collection-button press is delivered to onInstallButtonClick, not to a method
				// named after the collection button.
				TableDetailComponent.this.onInstallButtonClick(store);
			}
		});
		
		mDelegateCom.setOnViewButtonClickListener(new OnViewButtonClickListener() {
			@Override
			public void onViewButtonClick(ProgramEntity store) {
				TableDetailComponent.this.onViewButtonClick(store);
			}
		});
		
		mDelegateCom.setOnTabBtnClickListener(new OnTabBtnClickListener() {
			@Override
			public void onTabClick(int btnType) {
				// btnType is passed through unchanged; this class gives it no meaning.
				TableDetailComponent.this.onTabClick(btnType);
			}
		});
	}
	
	private void parserAttr(Context context, AttributeSet attrs, int defStyle) {
		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.Page, defStyle, 0);
		// -1 is the default when the attribute is missing and triggers the exception below.
		int layoutResId = t.getResourceId(0, -1);
		t.recycle();
		
		if (-1 == layoutResId) {
			throw new IllegalArgumentException("you must specified pageLayout attr.");
		}
		
		View v = inflate(context, layoutResId, null);
		if (null == v) {
			throw new IllegalStateException("can not infalte view.");
		}
		
		// The layout root must implement ITableDetailComponent because all calls are forwarded to
		// it.
		if (!(v instanceof ITableDetailComponent)) {
			throw new IllegalArgumentException("layout must be an instance of ITableDetailComponent. "  
					+ "layout: " + v.getClass().getName());
		}
		
		mDelegateCom = (ITableDetailComponent) v;
		addView(v, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public TableDetailComponent(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public TableDetailComponent(Context context) {
		this(context, null);
	}

	@Override
	protected String getLogTag() {
		return TAG;
	}

	/**
	 * A listener set here goes straight to the delegate and is not routed through
	 * onInstallButtonClick.
	 */
	@Override
	public void setOnCollectionButtonCilckListener(
			OnCollectionButtonCilckListener listener) {
		mDelegateCom.setOnCollectionButtonCilckListener(listener);
	}

	@Override
	public void setOnTabBtnClickListener(OnTabBtnClickListener listener) {
		mDelegateCom.setOnTabBtnClickListener(listener);
	}

	@Override
	public void addDetail(ProgramEntity store) {
		mDelegateCom.addDetail(store);
	}

	/**
	 * Empty end point of the collection-button route from init.
	 */
	@Override
	public void onInstallButtonClick(ProgramEntity store) {
		/* no impl */
	}

	@Override
	public void onViewButtonClick(ProgramEntity store) {
		/* no impl */
	}

	@Override
	public void setOnViewButtonClickListener(OnViewButtonClickListener listener) {
		mDelegateCom.setOnViewButtonClickListener(listener);
	}

	@Override
	public void onTabClick(int type) {
		/* no impl */
	}
}

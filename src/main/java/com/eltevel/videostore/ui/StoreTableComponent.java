/*
 * Wraps a view inflated from the layout named by attribute 0 of the Page styleable and forwards
 * nearly every IStoreTableComponent call to it. The three-argument constructor runs parseAttr
 * before init, because init dereferences mDelegateCom, which only parseAttr assigns. init sends
 * the delegate's click and long-click events back through this component's own onTableClick and
 * onTableLongClick, so a subclass can react by overriding them. onTableClick,
 * OnPlusCollectionClick and setTotalCount do nothing here and are not forwarded.
 */
package com.eltevel.videostore.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.eltevel.android.fw.page.BaseComponent;
import com.eltevel.doubao.ui.ILoadingComp;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.ProgramEntity;

import java.util.List;

public class StoreTableComponent extends BaseComponent implements IStoreTableComponent {
	
	/**
	 * Taken from the runtime class, so a subclass logs under its own simple name through
	 * getLogTag.
	 */
	private String TAG = getClass().getSimpleName();
	
	
	/**
	 * Root of the inflated layout, assigned once in parseAttr; every forwarding method
	 * dereferences it.
	 */
	private IStoreTableComponent mDelegateCom;
	
	public StoreTableComponent(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
		// Must precede init, which registers a listener on the delegate this call creates.
		parseAttr(context, attrs, defStyle);
		
		init();
	}
	
	public StoreTableComponent(Context context) {
		this(context, null);
	}
	
	public StoreTableComponent(Context context, AttributeSet attrs) {
		// A defStyle of 0 means no default style attribute is consulted when reading the layout
		// attribute.
		this(context, attrs, 0);
	}
	
	private void init() {
		// Routes delegate events into this component's overridable methods rather than handling
		// them inline.
		mDelegateCom.setOnTableClickListener(new OnTableClickListener() {
			
			@Override
			public void onTableClick(ProgramEntity table) {
				StoreTableComponent.this.onTableClick(table);
			}
			
			@Override
			public boolean onTableLongClick(ProgramEntity table) {
				return StoreTableComponent.this.onTableLongClick(table);
			}
		});
	}
	
	private void parseAttr(Context context, AttributeSet attrs, int defStyle) {
		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.Page, defStyle, 0);
		// -1 is the default returned when the attribute is absent and serves as the missing-value
		// sentinel below.
		int layoutResId = t.getResourceId(0, -1);
		// The id is already copied into a local, so recycling here loses nothing.
		t.recycle();
		
		if (-1 == layoutResId) {
			throw new IllegalArgumentException("you must specified pageLayout attr.");
		}
		
		// Inflated with no parent, so the view is unattached until addView below.
		View v = inflate(context, layoutResId, null);
		if (null == v) {
			throw new IllegalStateException("can not infalte view.");
		}
		
		// The root view itself must implement the interface, since every call is forwarded to it;
		// the exception names the actual root class.
		if (!(v instanceof IStoreTableComponent)) {
			throw new IllegalArgumentException("layout must be an instance of IStoreTableComponent. "  
					+ "layout: " + v.getClass().getName());
		}
		
		mDelegateCom = (IStoreTableComponent) v;
		// Match-parent params make the delegate fill this component.
		addView(v, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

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
	public void setOnLoadingListener(ILoadingComp.OnLoadingListener listener) {
		mDelegateCom.setOnLoadingListener(listener);
	}

	@Override
	public void unsetOnLoadingListener(ILoadingComp.OnLoadingListener listener) {
		mDelegateCom.unsetOnLoadingListener(listener);
	}

	@Override
	public void setTables(List<ProgramEntity> tables) {
		mDelegateCom.setTables(tables);
	}

	@Override
	public void addTables(List<ProgramEntity> tables) {
		mDelegateCom.addTables(tables);
	}

	@Override
	public void notifyDataChange() {
		mDelegateCom.notifyDataChange();
	}

	@Override
	public List<ProgramEntity> getTables() {
		return mDelegateCom.getTables();
	}

	/**
	 * End of the click route set up in init; empty unless a subclass overrides it.
	 */
	@Override
	public void onTableClick(ProgramEntity table) {
		/* no impl */
	}

	@Override
	public void setOnTableClickListener(OnTableClickListener listener) {
		mDelegateCom.setOnTableClickListener(listener);
	}

	@Override
	protected String getLogTag() {
		return TAG;
	}

	@Override
	public void OnPlusCollectionClick(ProgramEntity table, View v) {
		/* no impl */
	}

	@Override
	public void setTotalCount(int count) {
		/* no impl */
	}

	@Override
	public void setAdapter(ArrayAdapter<ProgramEntity> adapter) {
		mDelegateCom.setAdapter(adapter);
	}

	@Override
	public void addHeaderView(View... headers) {
		mDelegateCom.addHeaderView(headers);
	}

	/**
	 * Long clicks arriving from init are handed back to the delegate's own onTableLongClick, and
	 * its result is returned unchanged.
	 */
	@Override
	public boolean onTableLongClick(ProgramEntity table) {
		return mDelegateCom.onTableLongClick(table);
	}

	@Override
	public void setNoticeView(String onLoadingString, String onErrorString,
			String onEmptyString, String onReloadString) {
		mDelegateCom.setNoticeView(onLoadingString, onErrorString, onEmptyString, onReloadString);
	}

	@Override
	public void removeHeaderView(View v) {
		mDelegateCom.removeHeaderView(v);
	}
}

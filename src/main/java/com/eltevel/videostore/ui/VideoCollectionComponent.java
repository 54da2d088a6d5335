/*
 * Abstract component that inflates the layout named by attribute 0 of the Page styleable and
 * forwards IVideoCollectionComponent calls to it. The constructor assigns the delegate in
 * parseAttr before init registers a listener that sends collection clicks and edits into this
 * class's own empty onCollectionClick and onCollectionEdit. addEmptyProgramAtEnd is also empty and
 * not forwarded. The inner TrackingListener wraps a loading listener, logging each hasMore and
 * onRequestLoadingMore call through TudouLog before passing it on.
 */
package com.eltevel.videostore.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.eltevel.android.fw.page.BaseComponent;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.ui.ILoadingComp;
import com.eltevel.videostore.R;
import com.eltevel.videostore.entity.ProgramEntity;

import java.util.List;

public abstract class VideoCollectionComponent extends BaseComponent implements IVideoCollectionComponent {
	
	/**
	 * Compile-time constant gating TrackingListener's logging; being true, every hasMore and
	 * onRequestLoadingMore call is logged.
	 */
	private static final boolean DEBUG_LOADING = true;
	private static final String TAG = VideoCollectionComponent.class.getSimpleName();
	/**
	 * Root of the inflated layout, set only in parseAttr and dereferenced by every forwarding
	 * method.
	 */
	private IVideoCollectionComponent mDelegateCom;
	private TrackingListener mTrackingListener;
	
	public VideoCollectionComponent(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
		// Must run before init, which calls into the delegate this creates.
		parseAttr(context, attrs, defStyle);
		
		init();
	}
	public VideoCollectionComponent(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public VideoCollectionComponent(Context context) {
		this(context, null);
	}

	private void init() {
		// Click and edit events are sent to this class's overridable methods instead of being
		// handled here.
		mDelegateCom.setOnCollectionClickListener(new OnCollectionClickListener() {
			
			@Override
			public void onCollectionClick(ProgramEntity video) {
				VideoCollectionComponent.this.onCollectionClick(video);
			}

			@Override
			public void onCollectionEdit(ProgramEntity program) {
				VideoCollectionComponent.this.onCollectionEdit(program);
			}
		});
	}
	
	private void parseAttr(Context context, AttributeSet attrs, int defStyle) {
		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.Page, defStyle, 0);
		// -1 is the default for a missing attribute and is rejected below.
		int layoutResId = t.getResourceId(0, -1);
		t.recycle();
		
		if (-1 == layoutResId) {
			throw new IllegalArgumentException("you must specified pageLayout attr.");
		}
		
		View v = inflate(context, layoutResId, null);
		if (null == v) {
			throw new IllegalStateException("can not infalte view.");
		}
		
		// The layout root itself must implement the interface because all calls are forwarded to
		// it.
		if (!(v instanceof IVideoCollectionComponent)) {
			throw new IllegalArgumentException("layout must be an instance of IVideoCollectionComponent. "  
					+ "layout: " + v.getClass().getName());
		}
		
		mDelegateCom = (IVideoCollectionComponent) v;
		addView(v, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void notifyDataChange() {
		mDelegateCom.notifyDataChange();
	}

	@Override
	public void setCollections(List<ProgramEntity> stores) {
		mDelegateCom.setCollections(stores);
	}

	@Override
	public void addCollections(List<ProgramEntity> stores) {
		mDelegateCom.addCollections(stores);
	}

	@Override
	public List<ProgramEntity> getPrograms() {
		return mDelegateCom.getPrograms();
	}

	/**
	 * Empty end point of the click route from init; subclasses override it.
	 */
	@Override
	public void onCollectionClick(ProgramEntity store) {
		/* no impl */
	}

	@Override
	public void setOnCollectionClickListener(
			OnCollectionClickListener listener) {
		mDelegateCom.setOnCollectionClickListener(listener);
	}

	@Override
	protected String getLogTag() {
		return TAG;
	}
	
	@Override
	public void removeProgram(ProgramEntity p) {
		mDelegateCom.removeProgram(p);
	}
	/**
	 * Not forwarded to the delegate, so nothing happens unless a subclass overrides it.
	 */
	@Override
	public void addEmptyProgramAtEnd() {
		/* no impl */
	}
	/**
	 * Empty end point of the edit route from init.
	 */
	@Override
	public void onCollectionEdit(ProgramEntity program) {
		/* no impl */
	}
	@Override
	public void mergeCollection(List<ProgramEntity> programs) {
		mDelegateCom.mergeCollection(programs);
	}
	
	/** Logs loading requests before passing them on to the wrapped listener. */
	class TrackingListener implements ILoadingComp.OnLoadingListener {
		/**
		 * The wrapped listener; a null trackee is stored as is and fails with a
		 * NullPointerException on the first forwarded call.
		 */
		private ILoadingComp.OnLoadingListener mTrakcer;

		public TrackingListener(ILoadingComp.OnLoadingListener trackee) {
			this.mTrakcer = trackee;
		}

		@Override
		public boolean hasMore() {
			if (DEBUG_LOADING) {
				TudouLog.d(TAG, "hasMore()");
			}
			
			// Logging does not change the answer; the wrapped listener's result is returned as is.
			return mTrakcer.hasMore();
		}

		@Override
		public void onRequestLoadingMore(int pageIndex, int pageSize) {
			if (DEBUG_LOADING) {
				TudouLog.d(TAG, "onRequestLoadingMore(pageIndex: " + pageIndex + "\tpageSize: " + pageSize + ")");
			}
			
			// Page index and size reach the wrapped listener unchanged after logging.
			mTrakcer.onRequestLoadingMore(pageIndex, pageSize);
		}

	}
}

/*
 * Lays out adapter item views as wrapped horizontal rows inside a vertical LinearLayout. Each
 * item's width is estimated from its TextView's measured text plus padding and spacing. A new row
 * starts when the running width passes the screen width minus this view's padding and margins.
 * Item views are cached in objects across passes and handed back to the adapter as convert views.
 * Setting an adapter registers an observer, so each data change the adapter reports rebuilds all
 * rows; the cache is emptied when the view leaves the window.
 */
package com.eltevel.doubao.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.eltevel.videostore.R;

import java.util.ArrayList;

public class GridViewEx extends LinearLayout {

	private Context context;

	private ListAdapter adapter;

	/**
	 * Id of the TextView inside each item view whose text sets the item's width; -1 means the item
	 * view itself must be the TextView.
	 */
	private int mTextFieldId = -1;

	/**
	 * Observer registered on the current adapter, kept so it can be unregistered when the adapter
	 * is replaced.
	 */
	private DataSetObserver mDataSetObserver = null;

	/**
	 * Item views from the last pass, indexed by adapter position and reused as convertView on the
	 * next pass.
	 */
	private ArrayList<View> objects;

	/**
	 * Pixel margin on the left and right of each item; it is also counted into the running row
	 * width.
	 */
	private float horizontalSpacing;

	private float verticalSpacing;

	private int[] mRowColumns;

	/**
	 * Screen width in pixels, read once at construction; row limits come from it, not from this
	 * view's measured width.
	 */
	private int screenWidth;

	private int screenHeight;

	private float density;

	public GridViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
		        R.styleable.GridViewEx);
		// Index 1 of the styleable array is the horizontal spacing and index 0 the vertical; both
		// default to 7 dp, e.g. 14 px at density 2. init must run first so density is already set.
		this.horizontalSpacing = typedArray.getDimension(1, 7 * density);
		this.verticalSpacing = typedArray.getDimension(0, 7 * density);
		typedArray.recycle();
	}

	public int getTextFieldId() {
		return mTextFieldId;
	}

	public void setTextFieldId(int mTextFieldId) {
		this.mTextFieldId = mTextFieldId;
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	private void init(Context context) {

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
		objects = new ArrayList<View>();
		this.context = context;
		this.setOrientation(VERTICAL);
	}

	/**
	 * Rows are not built here; they appear on the adapter's next change notification or on an
	 * explicit computRowColumnsAndDraw call.
	 */
	public void setAdapter(ListAdapter adapter) {
		if (adapter == null) {
			throw new IllegalArgumentException("adapter must be no null");
		}
		// Detaches the observer from the previous adapter so that adapter no longer triggers
		// rebuilds of this view.
		if (this.adapter != null && mDataSetObserver != null) {
			this.adapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mDataSetObserver = new GridViewDataSetObserver();
		adapter.registerDataSetObserver(mDataSetObserver);
		this.adapter = adapter;
	}

	/**
	 * Needs an adapter set, and LinearLayout.LayoutParams on this view because of the cast below.
	 * With a count of 0 nothing is built. Rows from an earlier pass are removed first.
	 */
	public void computRowColumnsAndDraw() {

		final int count = adapter.getCount();
		// Old rows are dropped, but their item views stay inside them until each is detached in
		// the layout loop.
		removeAllViews();
		if (count >= 1) {
			for (int j = 0; j < count; ++j) {
				View convertView = null;
				// Position j reuses the cached view as convertView when one exists; otherwise the
				// adapter creates a fresh one.
				if (objects.size() > j) {
					convertView = objects.get(j);
				}
				// A fresh view is inserted at j, while a cached one is replaced by whatever the
				// adapter returns for it.
				if (convertView == null) {
					objects.add(j, adapter.getView(j, convertView, null));
				} else {
					objects.set(j, adapter.getView(j, convertView, null));
				}
			}
			// Views kept for positions past the new count are not laid out.
			int len = count;
			int sw = 0;
			int rows = 0;
			LayoutParams llp = (LayoutParams) this.getLayoutParams();
			// Usable row width is the screen width minus this view's padding, its LinearLayout
			// margins and a 10 dp allowance; at 1080 px, density 2 and no padding or margins this
			// is 1080 - 20 = 1060.
			int showwidth = (int) (screenWidth - getPaddingLeft()
			        - getPaddingRight() - llp.leftMargin - llp.rightMargin - (10 * density));
			LinearLayout rl = null;
			rl = new LinearLayout(context);
			rl.setOrientation(HORIZONTAL);
			// One LayoutParams shared by every item, with the spacing as margin on all four sides.
			LinearLayout.LayoutParams llpt = new LayoutParams(
			        ViewGroup.LayoutParams.WRAP_CONTENT,
			        ViewGroup.LayoutParams.WRAP_CONTENT);
			llpt.setMargins((int) horizontalSpacing, (int) verticalSpacing,
			        (int) horizontalSpacing, (int) verticalSpacing);

			for (int i = 0; i < len; i++) {
				View view = objects.get(i);
				// A view can have only one parent, so it is taken out of its old row before being
				// added to a new one.
				ViewParent vp = view.getParent();
				if (vp != null) {
					if (vp instanceof ViewGroup) {
						ViewGroup vg = (ViewGroup) vp;
						vg.removeView(view);
					}
				}
				View vtextfield = null;
				if (mTextFieldId == -1) {
					vtextfield = view;
				} else {
					vtextfield = view.findViewById(mTextFieldId);
				}
				// An item without the expected TextView ends the pass here; items after it are not
				// placed and the current row is not added.
				if (vtextfield == null
				        || !(vtextfield instanceof TextView)) {
					return;
				}
				TextView text = (TextView) vtextfield;
				TextPaint fp = text.getPaint();

				float textwidth = fp.measureText(text.getText().toString());
				// Each item adds text width, TextView padding, horizontal spacing and 10 dp. With
				// 100 px text, no padding, spacing 14 and density 2, each adds 134, so seven fit
				// (938) and the eighth reaches 1072 > 1060 and wraps.
				sw += (text.getPaddingLeft() + textwidth
				        + text.getPaddingRight() + horizontalSpacing + 10 * density);

				// On overflow the finished row is added to this view and the item opens a new row;
				// the restarted width leaves out the 10 dp term, so the next item brings it to 114
				// + 134 = 248.
				if (sw > showwidth) {
					rows++;
					sw = (int) (text.getPaddingLeft() + textwidth
					        + text.getPaddingRight() + horizontalSpacing);// 加上当前view 的宽度
					LinearLayout.LayoutParams llparams = new LayoutParams(
					        ViewGroup.LayoutParams.WRAP_CONTENT,
					        ViewGroup.LayoutParams.WRAP_CONTENT);
					this.addView(rl, llparams);
					rl = new LinearLayout(context);
					rl.setOrientation(HORIZONTAL);
					rl.addView(view, llpt);
				} else {
					rl.addView(view, llpt);
				}
			}
			// The last row is only built inside the loop, never added there, so it is attached
			// here at full width.
			if (rl.getParent() == null) {
				LinearLayout.LayoutParams llparams = new LayoutParams(
				        ViewGroup.LayoutParams.MATCH_PARENT,
				        ViewGroup.LayoutParams.WRAP_CONTENT);
				this.addView(rl, llparams);
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clearing the cache makes the next pass ask the adapter for new item views with a null
		// convertView.
		super.onDetachedFromWindow();
		if (objects != null)
			objects.clear();
	}

	/**
	 * Turns adapter change notifications into a full row rebuild; invalidation does nothing beyond
	 * the default.
	 */
	protected class GridViewDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			computRowColumnsAndDraw();
		}

		@Override
		public void onInvalidated() {
			super.onInvalidated();
		}
	}

}

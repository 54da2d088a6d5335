/*
 * Builds a pager, fills it with the pages of a separate layout and picks the first page, all
 * during construction. Attributes are read first, then the pager is created and added, then the
 * pages are moved in and the initial page is chosen. mTabs and the pager's children hold the same
 * views in the same order, so index i means the same page in both.
 */
package com.eltevel.android.fw.page;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.eltevel.android.fw.R;
import com.eltevel.android.fw.widget.SimpleViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager whose pages are the children of the layout named by the viewPagerLayout attribute,
 * inflated in the constructor (so mTabs is filled when a subclass constructor goes on).
 * viewPagerInitTabIndex names the id of the page shown first.
 */
public class ViewPagerComponent extends FrameLayout {

    /**
     * The pages, in order.
     */
    protected List<View> mTabs = new ArrayList<View>();

    protected SimpleViewPager mViewPager;

    public ViewPagerComponent(Context context) {
        this(context, null);
    }

    public ViewPagerComponent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Read from attrs with defStyle as fallback; an absent layout gives 0 and an absent
        // initial page gives View.NO_ID, and each of these turns off its step below.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerComponent, defStyle, 0);
        int layoutResId = t.getResourceId(R.styleable.ViewPagerComponent_viewPagerLayout, 0);
        int initTabId = t.getResourceId(R.styleable.ViewPagerComponent_viewPagerInitTabIndex, View.NO_ID);
        t.recycle();

        // The pager is created and added first so it is ready to receive the pages.
        mViewPager = new SimpleViewPager(context);
        mViewPager.setId(R.id.lib_view_pager);
        addView(mViewPager, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        if (layoutResId != 0) {
            // The inflated root is only a holder: each child is detached from it before going to
            // the pager, since a view can have only one parent. Taking index 0 until the holder is
            // empty keeps the XML order, e.g. children A, B, C become pages 0, 1, 2.
            ViewGroup pages = (ViewGroup) inflate(context, layoutResId, null);
            while (pages.getChildCount() > 0) {
                View page = pages.getChildAt(0);
                pages.removeViewAt(0);
                mTabs.add(page);
                mViewPager.addView(page);
            }
        }
        // Set without animation. An id that no page has leaves page 0, and if several pages share
        // the id the last one wins.
        for (int i = 0; i < mTabs.size(); i++) {
            if (initTabId != View.NO_ID && mTabs.get(i).getId() == initTabId) {
                mViewPager.setCurrentItem(i, false);
            }
        }
    }
}

/*
 * Puts a row of tabs above a SimpleViewPager. The constructor adds the tab layout and the pager as
 * children 0 and 1, so onFinishInflate can treat every later XML child as a page: it moves each
 * page into the pager, builds one tab per page, then wires the pager's listener. Tab selection
 * always follows the pager, whether a move comes from a tab click or a swipe. Subclasses customise
 * the result through three hooks: doCustomConfig for styling, implementPageListener for page
 * events and addTabFlurry for clicks.
 */
package com.eltevel.android.fw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.android.fw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab strip over a pager. The views declared inside it in XML are its pages; each gets a tab
 * titled with the page's android:tag. Tabs are built once inflation is finished, and each is passed
 * to doCustomConfig after it has been added to the tab layout.
 */
public class ViewPagerWithTab extends LinearLayout {

    public interface viewPageListner {
        void PageOnPageScrolled();

        void PageOnPageSelected(int position);

        void PageOnPageScrollStateChanged();

        /**
         * Also receives the page list, the same list this view keeps rather than a copy.
         */
        void handlePageOnPageSelected(int position, List<View> views);
    }

    protected Context mContext;

    private final LinearLayout mTabLayout;

    private final SimpleViewPager mViewPager;

    private final List<View> mPages = new ArrayList<View>();

    private viewPageListner mPageListener;

    public ViewPagerWithTab(Context context) {
        this(context, null);
    }

    public ViewPagerWithTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(VERTICAL);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(HORIZONTAL);
        addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mViewPager = new SimpleViewPager(context);
        // Weight 1 with zero height gives the pager all the space below the tabs.
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    public LinearLayout getTabLayout() {
        return mTabLayout;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // the children after the tab layout and the pager are the pages
        while (getChildCount() > 2) {
            // Always index 2: each removal shifts the next page down, so XML order is kept.
            View page = getChildAt(2);
            removeViewAt(2);
            mPages.add(page);
            mViewPager.addView(page);
        }
        int count = mPages.size();
        for (int i = 0; i < count; i++) {
            // All pages are moved first, so count is final for every doCustomConfig call.
            addTab(i, count);
        }
        // Asked once, after construction has finished, so subclass fields are already set.
        mPageListener = implementPageListener();
        mViewPager.setOnPageChangeListener(new SimpleViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled() {
                if (mPageListener != null) {
                    mPageListener.PageOnPageScrolled();
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps tab state in step with the pager whatever caused the change.
                selectTab(position);
                if (mPageListener != null) {
                    mPageListener.PageOnPageSelected(position);
                    mPageListener.handlePageOnPageSelected(position, mPages);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mPageListener != null) {
                    mPageListener.PageOnPageScrollStateChanged();
                }
            }
        });
        // onPageSelected fires only on a change, so the initial tab is marked here.
        selectTab(mViewPager.getCurrentItem());
    }

    private void addTab(final int index, int count) {
        Object tag = mPages.get(index).getTag();
        // No tag gives an empty title.
        final String title = tag == null ? "" : tag.toString();
        LinearLayout tab = new LinearLayout(mContext);
        tab.setGravity(Gravity.CENTER);
        tab.setBackgroundResource(R.drawable.details_bg_tab);
        ImageView tabImg = new ImageView(mContext);
        // Hidden; doCustomConfig may show it.
        tabImg.setVisibility(GONE);
        tab.addView(tabImg);
        TextView tabText = new TextView(mContext);
        tabText.setGravity(Gravity.CENTER);
        tabText.setText(title);
        tab.addView(tabText);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Smooth move; the tab is selected later through onPageSelected, not here.
                mViewPager.setCurrentItem(index);
                addTabFlurry(title);
            }
        });
        mTabLayout.addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Called after the tab is added, so the tab already has its layout params to adjust.
        doCustomConfig(tab, tabText, tabImg, count);
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            // Child i is taken as tab i, which holds while nothing else is added to the tab
            // layout.
            mTabLayout.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Styles one tab; called once per tab, after it is in the tab layout.
     */
    protected void doCustomConfig(LinearLayout tab, TextView tabText, ImageView tabImg, int tabCount) {
    }

    /**
     * The listener told of page changes; none by default.
     */
    protected viewPageListner implementPageListener() {
        return null;
    }

    /**
     * Called with the tab's title when a tab is clicked.
     */
    protected void addTabFlurry(String title) {
    }
}

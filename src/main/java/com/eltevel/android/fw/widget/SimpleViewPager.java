/*
 * Pages are the children, laid out one width apart, and the visible page is set by scrollX. A
 * touch either becomes a horizontal drag, claimed in onInterceptTouchEvent and moved in
 * onTouchEvent, or is left to the children. On release the gesture ends in setCurrentItem, which
 * either jumps or starts the Scroller that computeScroll advances frame by frame. mCurrent can
 * change before the scroll arrives, and the listener hears page, scroll and state changes as they
 * happen.
 */
package com.eltevel.android.fw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A small horizontal pager on plain views (there is no support library): its children are pages
 * as wide as itself, laid side by side, one shown at a time. A horizontal drag or fling moves to
 * the neighbouring page. All pages stay attached.
 */
public class SimpleViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;

    public static final int SCROLL_STATE_DRAGGING = 1;

    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        void onPageScrolled();

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    /**
     * Drives the settle animation; computeScroll reads it each frame.
     */
    private final Scroller mScroller;

    private final int mTouchSlop;

    /**
     * Speed in pixels per second that a release must exceed to count as a fling.
     */
    private final int mMinFling;

    private VelocityTracker mVelocityTracker;

    private OnPageChangeListener mListener;

    /**
     * Index of the selected page; it is updated when a move starts, before the scroll arrives.
     */
    private int mCurrent;

    private int mScrollState = SCROLL_STATE_IDLE;

    /**
     * True once the current gesture is a horizontal drag; from then on the pager intercepts the
     * events.
     */
    private boolean mDragging;

    private float mDownX;

    private float mDownY;

    /**
     * X of the last handled move, so each move scrolls by its own step.
     */
    private float mLastX;

    public SimpleViewPager(Context context) {
        this(context, null);
    }

    public SimpleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration conf = ViewConfiguration.get(context);
        mTouchSlop = conf.getScaledTouchSlop();
        mMinFling = conf.getScaledMinimumFlingVelocity();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    public int getCurrentItem() {
        return mCurrent;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smooth) {
        // Clamps the index to the pages: with three pages, 5 becomes 2 and -1 becomes 0. With no
        // pages, min gives -1 and max turns it into 0.
        item = Math.max(0, Math.min(item, getChildCount() - 1));
        boolean changed = item != mCurrent;
        mCurrent = item;
        // Zero before the first layout; onLayout then moves to the page once the width is known.
        int x = item * getWidth();
        // A non-smooth call, or one already at the target, jumps at once and also stops any settle
        // in progress.
        if (smooth && x != getScrollX()) {
            mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0);
            setScrollState(SCROLL_STATE_SETTLING);
            postInvalidateOnAnimation();
        } else {
            mScroller.abortAnimation();
            scrollTo(x, 0);
            setScrollState(SCROLL_STATE_IDLE);
        }
        // Only a real change is reported, so setting the current page again stays silent.
        if (changed && mListener != null) {
            mListener.onPageSelected(item);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Every page gets exactly this pager's width, while its height follows its own layout
        // params against the pager's height spec.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height);
            child.measure(childWidthSpec, childHeightSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The pager's height is the tallest page's, bounded by the spec.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Page i starts at i times the width, so a scrollX of i*width shows page i.
            child.layout(i * width, 0, i * width + child.getMeasuredWidth(), child.getMeasuredHeight());
        }
        // Realigns to the current page after a resize, unless a settle is running, which this
        // would cut short.
        if (mScroller.isFinished()) {
            scrollTo(mCurrent * width, 0);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's position and asks for another frame; once the
        // scroller is done, the settle state ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        } else if (mScrollState == SCROLL_STATE_SETTLING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onPageScrolled();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Intercept sees the down event first even when a child will take it, so the start
                // position is stored here too.
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfHorizontal(ev);
                break;
            default:
                mDragging = false;
                break;
        }
        // Once true, the child receives a cancel and later events come to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Created lazily and released on up or cancel.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                // A touch stops a settle, so the page can be caught mid-move.
                mScroller.abortAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDragIfHorizontal(ev);
                }
                if (mDragging) {
                    // The drag is clamped to the first and last page: with three pages 100 wide,
                    // scrollX stays within 0 to 200.
                    int max = Math.max(0, (getChildCount() - 1) * getWidth());
                    int x = getScrollX() + (int) (mLastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(x, max)), 0);
                    mLastX = ev.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int target = mCurrent;
                // A cancel, or a release without a drag, returns to mCurrent.
                if (mDragging && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocity = mVelocityTracker.getXVelocity();
                    // Positive velocity means the finger moves right, which reveals the previous
                    // page.
                    if (velocity > mMinFling) {
                        target = mCurrent - 1;
                    } else if (velocity < -mMinFling) {
                        target = mCurrent + 1;
                    } else if (getWidth() > 0) {
                        // The nearest page wins: scrollX 160 with width 100 gives (160 + 50) / 100
                        // = 2.
                        target = (getScrollX() + getWidth() / 2) / getWidth();
                    }
                }
                mDragging = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                // setCurrentItem clamps, so flinging past the first or last page stays there.
                setCurrentItem(target, true);
                break;
        }
        return true;
    }

    private void startDragIfHorizontal(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        // The move must pass the touch slop and be more horizontal than vertical; a mostly
        // vertical move is left to others.
        if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
            mDragging = true;
            // Restarting from here keeps the slop distance from being applied as a jump.
            mLastX = ev.getX();
            setScrollState(SCROLL_STATE_DRAGGING);
            if (getParent() != null) {
                // Keeps a scrolling parent from taking over the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    private void setScrollState(int state) {
        // Listeners hear only real changes of state.
        if (state != mScrollState) {
            mScrollState = state;
            if (mListener != null) {
                mListener.onPageScrollStateChanged(state);
            }
        }
    }
}

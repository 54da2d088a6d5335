/*
 * Detects a burst of rapid clicks: the caller calls click once per touch, and it returns true when
 * enough clicks fall inside one time window.
 */
package com.eltevel.android.fw.activity;

/**
 * Counts clicks: fires once the given number of clicks falls within one period, counted from the
 * first click of the period.
 */
public class CrazyClicker {
    private final long mPeriod;

    private final int mClicks;

    private long mStart;

    private int mCount;

    public CrazyClicker(long periodMs, int clicks) {
        mPeriod = periodMs;
        mClicks = clicks;
    }

    /**
     * Counts one click; true when it completes the series (which then starts over).
     */
    public boolean click() {
        long now = System.currentTimeMillis();
        // A window starts at the first click, or when the old window has run out; for example,
        // with 5000 ms and 10 clicks, a click 6000 ms after the first resets the count to 1.
        if (mCount == 0 || now - mStart > mPeriod) {
            mStart = now;
            mCount = 0;
        }
        mCount++;
        if (mCount >= mClicks) {
            mCount = 0;
            return true;
        }
        return false;
    }
}

/*
 * Removes the GridView's own scrolling by replacing the height spec, so its measured height covers
 * every row.
 */
package com.eltevel.android.fw.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView as tall as all its rows, for use inside a ScrollView (which then does the scrolling).
 */
public class GridViewInScrollView extends GridView {

    public GridViewInScrollView(Context context) {
        super(context);
    }

    public GridViewInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewInScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets the GridView measure all rows. The value is shifted right
        // by 2 because a measure spec keeps the size in its low 30 bits and the mode in the top
        // two.
        int fullHeight = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, fullHeight);
    }
}

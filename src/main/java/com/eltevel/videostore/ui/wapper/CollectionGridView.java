/*
 * Paints a repeating shelf bitmap behind the grid's rows, then lets GridView draw the items on
 * top. The bitmap is decoded once in the constructors, and the offsets are read from dimension
 * resources when the fields are set up. dispatchDraw tiles one bitmap strip per row step, starting
 * at the first child's top and running down to the view's bottom edge.
 */
package com.eltevel.videostore.ui.wapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.GridView;

import com.eltevel.videostore.R;

public class CollectionGridView extends GridView {

    /**
     * Decoded once per instance by init; every strip drawn in dispatchDraw reuses it, scaled into
     * the row rectangle.
     */
    private Bitmap rowBackGround;

    private int leftOffset = (int) getResources().getDimension(R.dimen.collection_grid_left_offset);
    private int widthOffset = (int) getResources().getDimension(R.dimen.collection_grid_right_offset);
    private int verticalSpacing = (int) getResources().getDimension(R.dimen.collection_grid_vertical_spacing);
    private int topOffset = (int) getResources().getDimension(R.dimen.collection_grid_top_offset);

    public CollectionGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CollectionGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CollectionGridView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context ctx) {
        rowBackGround = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.bg_bookshelf);

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Starting from the first child's top makes the strips scroll with the content; with no
        // children the first strip starts at topOffset.
        int top = 0;
        int count = getChildCount();
        if (count > 0) {
            top = getChildAt(0).getTop();
        }

        int itemHeight = (int) getResources()
                .getDimension(R.dimen.collection_grid_item_height);

        top = top + topOffset;
        // Strips advance by one item height plus the vertical spacing, e.g. item 200 and spacing
        // 20 place strips at top, top+220, top+440, while each strip's own height is the bitmap's
        // height.
        int backgroundHeight = itemHeight + verticalSpacing;

        // Used as the rectangle's right edge rather than a span, so each strip ends widthOffset
        // short of the view's width.
        int width = getWidth() - widthOffset;
        int height = getHeight();

        int left = getLeft() + leftOffset;

        // draw the shelf background behind every row, down to the bottom of the view
        while (top < height) {
            Rect row = new Rect(left, top, width, rowBackGround.getHeight() + top);
            canvas.drawBitmap(rowBackGround, null, row, null);
            top = top + backgroundHeight;
        }
        // Drawing the children after the strips keeps the items above the shelf.
        super.dispatchDraw(canvas);
    }

}

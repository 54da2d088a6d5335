/*
 * Image view that draws a one-pixel light grey outline just inside its clip bounds, on top of the
 * image.
 */
package com.eltevel.doubao.ui.wrapper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ThumbnailImageView extends ImageView {

    // -------------------------------------------------------------------------
    // Initialization
    // -------------------------------------------------------------------------
    public ThumbnailImageView(Context context) {
        super(context);
    }

    public ThumbnailImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbnailImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // -------------------------------------------------------------------------
    // Drawing
    // -------------------------------------------------------------------------
    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect rec = canvas.getClipBounds();
        rec.left = rec.left + 1; // 否则会压到左边框
        rec.top = rec.top + 1; // 否则会压到顶部
        // Right and bottom come in by one so the line stays inside the view.
        rec.right = rec.right - 1;
        rec.bottom = rec.bottom - 1;
        // A new Paint is built on every draw, which the lint suppression above allows.
        Paint paint = new Paint();
        // 画笔设置
        paint.setColor(0xffd5d5d5);

        // Stroke style draws only the outline and leaves the image visible inside.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(rec, paint);
    }
}

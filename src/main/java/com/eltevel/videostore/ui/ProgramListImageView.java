/*
 * An ImageView that marks a program thumbnail from a bit set of states. clearState resets it,
 * addState ORs flags in, and onDraw paints only the first set flag in the order no-source, pay,
 * preview. No-source shades the padded area half-transparent black; pay and preview draw their
 * icon at the top-left corner.
 */
package com.eltevel.videostore.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.eltevel.videostore.R;

public class ProgramListImageView extends ImageView {

	private Paint fillMask;
	private Path fillPath;
	private int state;
	/**
	 * Shared by all instances and decoded again whenever any instance changes size.
	 */
	private static Bitmap PAY;
	private static Bitmap PREVIEW;
	/**
	 * Each is a distinct bit, so flags combine: PAY | PREVIEW is 6 and draws only the pay icon.
	 */
	public static final int STATE_NORMAL = 0;
	public static final int STATE_NO_SRC = 1;
	public static final int STATE_PAY = 2;
	public static final int STATE_PREVIEW = 4;

	public ProgramListImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ProgramListImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProgramListImageView(Context context) {
		this(context, null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		init();
	}

	private void init() {
		fillMask = new Paint();
		fillMask.setColor(0x80000000);
		fillPath = new Path();
		fillPath.addRect(
				new RectF(getPaddingLeft(), getPaddingTop(), getWidth()
						- getPaddingRight(), getHeight() - getPaddingBottom()),
				Path.Direction.CW);
		PAY = BitmapFactory.decodeResource(getResources(), R.drawable.icon_pay);
		PREVIEW = BitmapFactory.decodeResource(getResources(), R.drawable.icon_prevue);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		if ((state & STATE_NO_SRC) != 0) {
			canvas.clipRect(0, 0, getWidth(), getHeight());
			canvas.drawPath(fillPath, fillMask);
		} else if ((state & STATE_PAY) != 0) {
			int alphaPaint = fillMask.getAlpha();
			// Raises the shared paint to full opacity for the icon, then restores 0x80 so later
			// shading stays half transparent.
			fillMask.setAlpha(255);
			canvas.drawBitmap(PAY, 0, 0, fillMask);
			fillMask.setAlpha(alphaPaint);
		}  else if ((state & STATE_PREVIEW) != 0) {
			int alphaPaint = fillMask.getAlpha();
			fillMask.setAlpha(255);
			canvas.drawBitmap(PREVIEW, 0, 0, fillMask);
			fillMask.setAlpha(alphaPaint);
		}
		
		canvas.restore();
	}

	public void clearState() {
		this.state = STATE_NORMAL;
	}

	/**
	 * Adds to the existing flags and does not request a redraw.
	 */
	public void addState(int state) {
		this.state |= state;
	}

}

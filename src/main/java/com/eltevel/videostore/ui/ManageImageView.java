/*
 * An ImageView that shades the part of its image beyond the progress line and overlays a state
 * icon or label. setCurrentProgress stores the values, onSizeChanged rebuilds the paint, path and
 * icons, and onDraw uses them to draw a half-transparent mask, then a centered waiting or paused
 * icon, or a black bottom band with white install text.
 */
package com.eltevel.videostore.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.eltevel.videostore.R;

public class ManageImageView extends ImageView {
	
	private int progress;
	private int state;
	/**
	 * Static, so all instances share the icons; any size change of any instance decodes them
	 * again.
	 */
	private static Bitmap PAUSE;
	private static Bitmap WAIT;
	private Path fillPath;
	private Paint fillMask;
	

	public ManageImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ManageImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ManageImageView(Context context) {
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
		PAUSE = BitmapFactory.decodeResource(getResources(), R.drawable.manage_icon_pause);
		WAIT = BitmapFactory.decodeResource(getResources(), R.drawable.manage_icon_wait);
		fillPath = new Path();
		fillPath.addRect(new RectF(getPaddingLeft(), getPaddingTop(),
				getWidth() - getPaddingRight(), getHeight() - getPaddingBottom()), Path.Direction.CW);
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Uses integer arithmetic before conversion. Height 150 at progress 33 gives 4950/100 =
		// 49, so the mask covers y 49 to 150; progress 100 leaves nothing shaded and 0 shades
		// everything.
		float completeLenth = getHeight() * progress / 100;
		System.out.println("completeLenth=" + completeLenth);
		canvas.save();
		canvas.clipRect(0, completeLenth, getWidth(), getHeight());
		canvas.drawPath(fillPath, fillMask);
		canvas.restore();
		
		// 1: waiting icon, 4: paused icon, 8: "click to install" bar
		if(state == 1){
			int offx = (getWidth() - WAIT.getWidth()) / 2;
			int offy = (getHeight() - WAIT.getHeight()) / 2;
			// The mask paint's 0x80 alpha draws the icon at about half opacity.
			canvas.drawBitmap(WAIT, offx, offy, fillMask);
		} else if(state == 4) {
			int offx = (getWidth() - PAUSE.getWidth()) / 2;
			int offy = (getHeight() - PAUSE.getHeight()) / 2;
			canvas.drawBitmap(PAUSE, offx, offy, fillMask);


			
		} else if(state == 8){
			Paint p = new Paint();
			Rect bounds = new Rect();
			String str = getContext().getResources().getString(R.string.click2install);
			p.setTextSize(24f);
			p.getTextBounds(str, 0, str.length(), bounds);
			canvas.save();
			// The band is as tall as the measured text and clips the padded fill path to the
			// bottom edge.
			canvas.clipRect(0, getHeight()-bounds.height(), getWidth(), getHeight());
			p.setColor(0xff000000);
			canvas.drawPath(fillPath, p);		
			
			canvas.restore();
			p.setColor(0xffffffff);
			
			int offx = (getWidth() - bounds.width()) / 2;
			int offy = (getHeight()-bounds.height())/2;
			canvas.drawText(str, offx, getHeight()-5, p); 
			
		}	
		
	}
	

	/**
	 * Only stores the values; nothing here requests a redraw.
	 */
	public void setCurrentProgress(int state, int progress) {
		this.state = state;
		this.progress = progress;
	}
	
}

/*
 * Turns a Gallery into a self-advancing carousel. startAutoScroll runs a background loop that
 * counts stopScrollTime down in one-second sleeps; at zero it posts progress, so the UI thread
 * steps one item right or wraps to item 0. The loop and the UI thread share startAutoScroll,
 * autoScrollRun and stopScrollTime. stopAutoScroll ends the loop, and manual flings restart its
 * countdown.
 */
package com.eltevel.videostore.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.widget.Gallery;

public class GalleryEx extends Gallery {
	
	/**
	 * Milliseconds left before the next automatic step; it is 5000 after each refresh and drops by
	 * 1000 on each loop pass.
	 */
	private int stopScrollTime;
	private ActionAfterLastDrawable actionListener;
	
	private boolean startAutoScroll = false;
	/**
	 * Generation of the newest loop; an older loop exits once its captured run differs from this
	 * value.
	 */
	private volatile int autoScrollRun = 0;
	private static final int TIME_1_SECOND = 1000;
	
	public boolean isAutoScrolling(){
		return startAutoScroll;
	}
	
	private void refreshStopTime(){
		stopScrollTime = 5000;
	}
	
	public void stopAutoScroll(){
		startAutoScroll = false;										
		if(getAdapter() != null && getAdapter().getCount()!=0 && getAdapter().getCount()>0){
			
			setSelection(0);
		}		
	}
	
	public void startAutoScroll() {		 
		// Bumping the generation stops any earlier loop at its next check.
		final int run = ++autoScrollRun;
		startAutoScroll = true;
		refreshStopTime();		
		// With no items the flag stays set, but no loop starts.
		if(getAdapter() == null || getAdapter().getCount()==0){
			return;	
		}
		
		if(getAdapter().getCount()>0){
			setSelection(0);
		}		
		new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				while(startAutoScroll && run == autoScrollRun){
					try {
						// From 5000, five passes bring it to 0 and the sixth refreshes it and
						// posts a step. The first step comes about 5 s after start, then about
						// every 6 s.
						if(stopScrollTime>0){
							stopScrollTime -= TIME_1_SECOND;
						}else{
							refreshStopTime();
							publishProgress(null);
						}
						Thread.sleep(TIME_1_SECOND);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
			}

			@Override
			protected void onProgressUpdate(Object... values) {
				Gallery mGallery = GalleryEx.this;
				
				int pos = mGallery.getSelectedItemPosition();
				// Needs at least two items. On the last item it animates back to 0; otherwise a
				// simulated DPAD-right key moves one item.
				if(mGallery.getAdapter() != null && mGallery.getAdapter().getCount()>1){
					if(pos >= mGallery.getAdapter().getCount()-1){
						mGallery.setSelection(0, true);
					}else{

						int keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
						onKeyDown(keyCode,null);	
					}
				}				
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); // endless while scrolling: off the serial executor the app's other tasks share
		 
	}
	

	public GalleryEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void playSoundEffect(int soundConstant) {
		if (soundConstant != SoundEffectConstants.NAVIGATION_RIGHT
				&& soundConstant != SoundEffectConstants.NAVIGATION_LEFT) {
			super.playSoundEffect(soundConstant);
		}
	}
	
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Stops ancestors from taking over this gesture.
		requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int keyCode;
		
		if (isScrollingLeft(e1, e2)) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		// A right fling on the last item, for example position 2 of 3, calls the listener and does
		// not move the selection.
		if(actionListener!=null && getSelectedItemPosition()==getAdapter().getCount()-1 && keyCode==KeyEvent.KEYCODE_DPAD_RIGHT){
			actionListener.onFinalDrawableOver();			
		}else{
			onKeyDown(keyCode, null);
			if(isAutoScrolling()){
				// Manual moves restart the 5 s countdown.
				refreshStopTime();
			}
		}
		
		return true;
	}
	
	public void setActionAfterFinalFling(ActionAfterLastDrawable action){
		this.actionListener = action;
	}
	
	public interface ActionAfterLastDrawable{
		public void onFinalDrawableOver();
	}
}

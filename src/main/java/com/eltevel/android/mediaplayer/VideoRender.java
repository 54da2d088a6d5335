/*
 * Lifecycle runs in order: initRender allocates the frame bitmap, startRender turns drawing on and
 * resets the fps count, and each queueVideoFrameBuffer call copies and draws one frame;
 * pauseRender and stopRender turn drawing off. Frames queued before initRender, while not
 * rendering or without a valid surface are dropped. The synchronized methods share mFrame and the
 * counters with the thread that queues frames.
 */
package com.eltevel.android.mediaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;

/**
 * Draws the decoded frames TDPlayer's native code queues onto a surface: each frame buffer is
 * copied into a Bitmap, which is drawn scaled to fit, keeping its aspect ratio. Frames are drawn on
 * the thread that queues them, only while rendering is started and the surface exists.
 */
public class VideoRender {

    private final SurfaceHolder mHolder;
    private Bitmap mFrame;
    private volatile boolean mRendering;
    private long mStartTime;
    private int mFrameCount;

    public VideoRender(SurfaceHolder holder) {
        mHolder = holder;
    }

    /**
     * @param bytesPerPixel 4 for RGBA_8888 frames, 2 for RGB_565 frames
     */
    public synchronized void initRender(int width, int height, float fps, int bytesPerPixel) {
        // Any bytesPerPixel other than 2 gives ARGB_8888; each queued buffer must hold
        // width*height*bytesPerPixel bytes in that layout.
        mFrame = Bitmap.createBitmap(width, height,
                bytesPerPixel == 2 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
    }

    public synchronized void startRender() {
        mRendering = true;
        mStartTime = SystemClock.elapsedRealtime();
        mFrameCount = 0;
    }

    public void pauseRender() {
        // The volatile flag is seen by the next queued frame; time spent paused still counts in
        // getAverageFps's elapsed time.
        mRendering = false;
    }

    public synchronized void stopRender() {
        mRendering = false;
        mFrameCount = 0;
    }

    public void setKeepScreenOn(boolean screenOn) {
        mHolder.setKeepScreenOn(screenOn);
    }

    /**
     * Frames drawn per second since rendering last started.
     */
    public synchronized double getAverageFps() {
        long elapsed = SystemClock.elapsedRealtime() - mStartTime;
        // Example: 300 frames over 12000 ms gives 25.0; zero elapsed time gives 0.
        return elapsed > 0 ? mFrameCount * 1000.0 / elapsed : 0;
    }

    public synchronized void queueVideoFrameBuffer(ByteBuffer frame) {
        if (!mRendering || mFrame == null || !mHolder.getSurface().isValid()) {
            return;
        }
        // Rewound so the copy always reads from the first byte, whatever position the buffer was
        // left at.
        frame.rewind();
        mFrame.copyPixelsFromBuffer(frame);
        Canvas canvas = mHolder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            int w = canvas.getWidth();
            int h = canvas.getHeight();
            int fw = mFrame.getWidth();
            int fh = mFrame.getHeight();
            // Fits the frame inside the canvas and centres it.
            int dw = w;
            // Example: canvas 1080x1920, frame 1280x720; dh = 1080*720/1280 = 607 fits, so dw =
            // 1080, left = 0, top = (1920-607)/2 = 656.
            int dh = w * fh / fw;
            if (dh > h) {
                dh = h;
                dw = h * fw / fh;
            }
            int left = (w - dw) / 2;
            int top = (h - dh) / 2;
            // Black fills the bars left around the fitted frame.
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(mFrame, null, new Rect(left, top, left + dw, top + dh), null);
        } finally {
            mHolder.unlockCanvasAndPost(canvas);
        }
        // Counts only frames actually drawn.
        mFrameCount++;
    }
}

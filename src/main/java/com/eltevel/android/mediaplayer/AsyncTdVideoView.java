/*
 * Wraps TdVideoView so player work runs on a dedicated HandlerThread while callers on the UI
 * thread get answers at once. Start, pause and seek become messages to the operation handler, and
 * open, stop and release are posted there as runnables. Each getter posts a refresh task and
 * returns the value cached by an earlier refresh, so results lag by at least one round trip.
 * Player callbacks are reposted to a Handler bound to the constructing thread before reaching the
 * superclass. The super* methods are the way queued work calls back into the base implementation.
 */
package com.eltevel.android.mediaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 播放器的封装的View。<br>
 * 
 * 设计：使用两个线程，一个是UI线程用来负责UI的逻辑，一个中间线程用来响应用户行为。<br>
 * 
 * UI线程：负责处理用户的行为（比如doOnKeyDown，doOnTouchEvent），UI逻辑以及回调播放器事件等；<br>
 * 中间线程：负责播放器的初始化，状态管理，获取播放器的一些状态（比如是否在播放）等。<br>
 * UI线程发送用户控制消息到中间线程进行处理，中间线程通过Handler的Post，请求状态信息。<br>
 */
public class AsyncTdVideoView extends TdVideoView {

    private static final String TAG = AsyncTdVideoView.class.getSimpleName();

    private static final boolean DEBUG = false;

    // ////////////////// MESG ID START /////////////////////
    private static final int MSG_SEEK = 1;
    private static final int MSG_PAUSE = MSG_SEEK + 1;
    private static final int MSG_START = MSG_PAUSE + 1;
    // ////////////////// MESG ID END /////////////////////

    private static final int INVALID_POSITON = -1;

    private Handler mOpHandler;
    private Handler mUIHandler;
    private HandlerThread mOpThread;

    /**
     * Last values read from the player on the operation thread; atomics because they are written
     * there and read on the caller's thread.
     */
    private AtomicInteger mLastCurrentPosition = new AtomicInteger(0);
    private AtomicInteger mLastBufferingPercentage = new AtomicInteger(0);
    private AtomicInteger mLastDuration = new AtomicInteger(0);
    private AtomicBoolean mLastIsPlaying = new AtomicBoolean(false);
    /**
     * Start as true so pause and seek controls are allowed before the first refresh has run.
     */
    private AtomicBoolean mLastCanPause = new AtomicBoolean(true);
    private AtomicBoolean mLastCanForward = new AtomicBoolean(true);
    private AtomicBoolean mLastCanBackWord = new AtomicBoolean(true);
    
    /**
     * Target of the latest seekTo, reported by getCurrentPosition until a position refresh on the
     * operation thread resets it to INVALID_POSITON.
     */
    private AtomicInteger mCachedSeekPosition = new AtomicInteger(INVALID_POSITON);
   

    public AsyncTdVideoView(Context context) {
        super(context);
        init();
    }

    public AsyncTdVideoView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public AsyncTdVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    // UI线程初始化操作线程，同时为操作线程设计消息
    void init() {
        // The thread must be started before getLooper, which waits until the thread's looper
        // exists.
        mOpThread = new HandlerThread(TAG + ":OP-Thread");
        mOpThread.start();

        // Runs on the operation thread; returning false lets the Handler's own handleMessage see
        // the message too, which does nothing here.
        mOpHandler = new Handler(mOpThread.getLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SEEK: {
                        // arg1 carries the seek target in milliseconds, as packed by seekTo.
                        int pos = msg.arg1;
                        superSeekTo(pos);

                        break;
                    }
                    case MSG_PAUSE: {
                        superPause();
                        break;
                    }
                    case MSG_START: {
                        superStart();
                        break;
                    }
                    default:
                        break;
                }

                return false;
            }
        });

        // Bound to the looper of the thread running the constructor, which must have one;
        // callbacks posted here run on that thread.
        mUIHandler = new Handler();
    }

   

    /**
     * 在操作线程中打开视频。
     */
    @Override
    protected void openVideo() {
        // Opening is queued, so it runs after any operation messages already waiting on the
        // operation thread.
        Runnable openVideo = new Runnable() {
            @Override
            public void run() {

                superOpenVideo();
            }
        };

        mOpHandler.post(openVideo);
    }
    
    
    protected void superOpenVideo() {
        super.openVideo();
    }

    @Override
    public void start() {
        // Dropping a queued pause makes only the latest of a start/pause pair take effect.
        if (mOpHandler.hasMessages(MSG_PAUSE)) {
            mOpHandler.removeMessages(MSG_PAUSE);
        }

        Message msg = mOpHandler.obtainMessage(MSG_START);
        msg.sendToTarget();

        // Set at once so isPlaying reports true before the operation thread has actually started
        // playback.
        mLastIsPlaying.set(true);
    }

    protected void superStart() {
        super.start();
    }

    @Override
    public void pause() {
        // Dropping a queued start makes only the latest of a start/pause pair take effect.
        if (mOpHandler.hasMessages(MSG_START)) {
            mOpHandler.removeMessages(MSG_START);
        }

        Message msg = mOpHandler.obtainMessage(MSG_PAUSE);
        msg.sendToTarget();
        // Set at once so isPlaying reports false before the operation thread has actually paused
        // playback.
        mLastIsPlaying.set(false);
    }

    protected void superPause() {
        super.pause();
    }

    @Override
    public void stopPlayback() {
        mOpHandler.post(new Runnable() {

            @Override
            public void run() {
                superStopPlayback();
            }
        });
    }

    protected void superStopPlayback() {
        super.stopPlayback();
    }

    @Override
    public void seekTo(int posInMSec) {
        // Cached so getCurrentPosition reports the target right away, before the seek has run.
        mCachedSeekPosition.set(posInMSec);
        // Only the newest pending seek survives: seekTo(1000) then seekTo(5000) before the thread
        // runs applies only 5000.
        if (mOpHandler.hasMessages(MSG_SEEK)) {
            mOpHandler.removeMessages(MSG_SEEK);
        }
        
        Message msg = mOpHandler.obtainMessage(MSG_SEEK, posInMSec, 0);
        msg.sendToTarget();
    }

    protected void superSeekTo(int pos) {
        super.seekTo(pos);
    }

    @Override
    public int getCurrentPosition() {
        // The refresh clears the cached seek target and stores the real position for later calls.
        mOpHandler.post(new Runnable() {

            @Override
            public void run() {
                mCachedSeekPosition.set(INVALID_POSITON);
                
                mLastCurrentPosition.set(superGetCurrentPosition());
            }
        });

        // A positive cached target wins; -1 or a seek to 0 falls back to the last read position.
        // After seekTo(30000) this returns 30000 until the posted refresh runs, then the player's
        // own position.
        int pos = mCachedSeekPosition.get();
        if (pos <= 0) {
            pos = mLastCurrentPosition.get();
        }
        
        return pos;
    }

    protected int superGetCurrentPosition() {
        return super.getCurrentPosition();
    }

    @Override
    public int getBufferPercentage() {
        // Returns the value from an earlier refresh; the first call returns 0.
        mOpHandler.post(new Runnable() {

            @Override
            public void run() {
                mLastBufferingPercentage.set(superGetBufferPercentage());
            }
        });

        return mLastBufferingPercentage.get();
    }

    protected int superGetBufferPercentage() {
        return super.getBufferPercentage();
    }

    @Override
    public int getDuration() {
        // Returns the value from an earlier refresh; the first call returns 0.
        mOpHandler.post(new Runnable() {

            @Override
            public void run() {
                mLastDuration.set(superGetDuration());
            }
        });

        return mLastDuration.get();
    }

    protected int superGetDuration() {
        return super.getDuration();
    }

    @Override
    public boolean isPlaying() {
        // Returns the value last set by start, pause or an earlier refresh.
        mOpHandler.post(new Runnable() {

            @Override
            public void run() {
                mLastIsPlaying.set(superIsPlaying());
            }
        });

        return mLastIsPlaying.get();
    }

    protected boolean superIsPlaying() {
        return super.isPlaying();
    }

    @Override
    public boolean canSeekBackward() {
        // Returns the value from an earlier refresh; true until one has run.
        mOpHandler.post(new Runnable() {

            @Override
            public void run() {
                mLastCanBackWord.set(superCanSeekBackward());
            }
        });

        return mLastCanBackWord.get();
    }

    protected boolean superCanSeekBackward() {
        return super.canSeekBackward();
    }

    @Override
    public boolean canSeekForward() {
        mOpHandler.post(new Runnable() {

            @Override
            public void run() {
                mLastCanForward.set(superCanSeekForward());
            }
        });

        return mLastCanForward.get();
    }

    protected boolean superCanSeekForward() {
        return super.canSeekForward();
    }

    @Override
    public boolean canPause() {
        mOpHandler.post(new Runnable() {

            @Override
            public void run() {
                mLastCanPause.set(superCanPause());
            }
        });

        return mLastCanPause.get();
    }

    protected boolean superCanPause() {
        return super.canPause();
    }

    @Override
    protected boolean useAyncImpl() {
        return true;
    }

    @Override
    public void release(final boolean clear) {
        Thread currentThread = Thread.currentThread();
        // Already on the operation thread, release runs directly; from any other thread it is
        // queued behind pending operations.
        if (currentThread == mOpThread) {
            superRelease(clear);
        } else {
            mOpHandler.post(new Runnable() {

                @Override
                public void run() {
                    superRelease(clear);
                }
            });
        }
    }

    protected void superRelease(boolean clear) {
        super.release(clear);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The operation thread ends once the messages queued before this, the release among
        // them, have run.
        mOpHandler.post(new Runnable() {

            @Override
            public void run() {
                mOpThread.quit();
            }
        });
    }

    @Override
    protected void doOnBufferingUpdate(final int percent) {
        // Player callbacks are moved to the UI handler's thread before the superclass handles
        // them.
        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                superDoOnBufferingUpdate(percent);
            }
        });
    }

    protected void superDoOnBufferingUpdate(int percent) {
        super.doOnBufferingUpdate(percent);
    }

    @Override
    protected void doOnPrepared(final TDPlayer mp) {
        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                superDoOnPrepared(mp);
            }
        });
    }

    protected void superDoOnPrepared(TDPlayer mp) {
        super.doOnPrepared(mp);
    }

    @Override
    protected void doOnVideoSizeChanged(final TDPlayer mp) {
        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                superDoOnVideoSizeChanged(mp);
            }
        });
    }

    protected void superDoOnVideoSizeChanged(TDPlayer mp) {
        super.doOnVideoSizeChanged(mp);
    }

    @Override
    protected boolean doOnError(final int framework_err, final int impl_err) {
        // Always reports the error as handled; the superclass result, computed later on the UI
        // thread, is discarded.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                superDoOnErro(framework_err, impl_err);
            }
        });

        return true;
    }

    protected void superDoOnErro(int framework_err, int impl_err) {
        super.doOnError(framework_err, impl_err);
    }

    @Override
    protected void doOnCompletion() {
        mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                superDoOnCompletion();
            }
        });
    }

    protected void superDoOnCompletion() {
        super.doOnCompletion();
    }

    @Override
    protected boolean doOnKeyDown(int keyCode) {
        // Input events are not queued; they run on the calling thread.
        return super.doOnKeyDown(keyCode);
    }

    @Override
    protected boolean doOnTrackballEvent() {
        return super.doOnTrackballEvent();
    }

    @Override
    protected boolean doOnTouchEvent() {
        return super.doOnTouchEvent();
    }

}

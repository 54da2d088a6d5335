/*
 * Replaces BaseVideoView's player handling while keeping its states, controller and surface
 * callbacks: openVideo builds a TDPlayer whose anonymous listeners forward each event to a doOnXxx
 * hook, and the hooks update the inherited fields and call the inherited listeners. The base
 * surface callbacks still call openVideo on creation and release(true) on destruction, so a new
 * surface prepares a new TDPlayer. Every control method is overridden to use mTdPlayer, because
 * the base player stays null, and isInPlaybackState checks mTdPlayer so inherited methods such as
 * handleKey and getBufferPercentage see the right state.
 */
package com.eltevel.android.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.IOException;

/**
 * BaseVideoView over TDPlayer instead of android.media.MediaPlayer. The player's frames are drawn
 * on this view's surface by a VideoRender. Player events reach the doOnXxx hooks on the thread of
 * the player's looper; the MediaPlayer-typed listeners are called with a null player.
 * <p>
 * Subclasses that run the player calls off the UI thread (useAyncImpl() true) get the view work
 * done here posted to the UI thread.
 */
public class TdVideoView extends BaseVideoView {

    /**
     * Non-null from openVideo until release or stopPlayback.
     */
    private TDPlayer mTdPlayer;
    private OnStartPlayListener mOnStartPlayListener;
    private TDPlayer.OnErrorListener mOnTdErrorListener;

    public interface OnStartPlayListener {
        void onStartPlay();
    }

    public TdVideoView(Context context) {
        super(context);
    }

    public TdVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TdVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnStartPlayListener(OnStartPlayListener l) {
        mOnStartPlayListener = l;
    }

    /**
     * This overload, not the inherited MediaPlayer one, sets the listener that doOnError consults.
     */
    public void setOnErrorListener(TDPlayer.OnErrorListener l) {
        mOnTdErrorListener = l;
    }

    /**
     * Default false makes runOnUi run its work at once on the calling thread.
     */
    protected boolean useAyncImpl() {
        return false;
    }

    private void runOnUi(Runnable r) {
        if (useAyncImpl()) {
            // post queues r on the view's UI message queue, so it runs after this method returns.
            post(r);
        } else {
            r.run();
        }
    }

    @Override
    protected void openVideo() {
        // The render draws on this view's holder whenever its surface exists, so an open player
        // needs nothing more when the surface comes.
        if (mUri == null || mTdPlayer != null) {
            return;
        }
        // A new player for each open; its listeners are set before prepareAsync so no event is
        // missed.
        mTdPlayer = new TDPlayer(getContext());
        mTdPlayer.setOnPreparedListener(new TDPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(TDPlayer mp) {
                doOnPrepared(mp);
            }
        });
        mTdPlayer.setOnVideoSizeChangedListener(new TDPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(TDPlayer mp, int width, int height) {
                doOnVideoSizeChanged(mp);
            }
        });
        mTdPlayer.setOnCompletionListener(new TDPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(TDPlayer mp) {
                doOnCompletion();
            }
        });
        mTdPlayer.setOnErrorListener(new TDPlayer.OnErrorListener() {
            @Override
            public boolean onError(TDPlayer mp, int what, int extra) {
                return doOnError(what, extra);
            }
        });
        mTdPlayer.setOnBufferingUpdateListener(new TDPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(TDPlayer mp, int percent) {
                doOnBufferingUpdate(percent);
            }
        });
        mCurrentBufferPercentage = 0;
        // The render gets the holder and checks per frame whether the surface is valid.
        mTdPlayer.setVideoRender(new VideoRender(getHolder()));
        mTdPlayer.setScreenOnWhilePlaying(true);
        try {
            mTdPlayer.setDataSource(mUri.toString());
            mTdPlayer.prepareAsync();
            // Set after prepareAsync has not thrown, so the controller is attached only to a
            // preparing player.
            mCurrentState = STATE_PREPARING;
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    attachMediaController();
                }
            });
        } catch (IOException e) {
            // Synchronous failures take the same error path; the returned value is not used and
            // mTdPlayer is kept until the next release.
            doOnError(TDPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalArgumentException e) {
            doOnError(TDPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalStateException e) {
            doOnError(TDPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    protected void doOnPrepared(TDPlayer mp) {
        // No MediaPlayer exists, so the prepared listener gets null; seekTo and start called from
        // onPlayerPrepared dispatch to the overrides below.
        onPlayerPrepared(mp.getVideoWidth(), mp.getVideoHeight(), null);
    }

    protected void doOnVideoSizeChanged(TDPlayer mp) {
        mVideoWidth = mp.getVideoWidth();
        mVideoHeight = mp.getVideoHeight();
        // Unlike the base, the surface size is not fixed, since VideoRender scales frames itself;
        // only the view is measured again.
        requestLayout();
    }

    protected void doOnBufferingUpdate(int percent) {
        mCurrentBufferPercentage = percent;
    }

    protected void doOnCompletion() {
        mCurrentState = STATE_PLAYBACK_COMPLETED;
        mTargetState = STATE_PLAYBACK_COMPLETED;
        if (mMediaController != null) {
            mMediaController.hide();
        }
        if (mOnCompletionListener != null) {
            // Completion listener gets null because there is no MediaPlayer.
            mOnCompletionListener.onCompletion(null);
        }
    }

    /**
     * Returns whether the TDPlayer error listener handled the error; if not, the player goes on to
     * its completion callback.
     */
    protected boolean doOnError(int framework_err, int impl_err) {
        mCurrentState = STATE_ERROR;
        mTargetState = STATE_ERROR;
        if (mMediaController != null) {
            mMediaController.hide();
        }
        // Passes the current mTdPlayer, which doOnError receives as the failing player.
        return mOnTdErrorListener != null && mOnTdErrorListener.onError(mTdPlayer, framework_err, impl_err);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Goes through the doOnKeyDown hook so subclasses can change key handling; unused keys
        // fall to the default handling.
        return doOnKeyDown(keyCode) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        return doOnTrackballEvent();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return doOnTouchEvent();
    }

    protected boolean doOnKeyDown(int keyCode) {
        return handleKey(keyCode);
    }

    protected boolean doOnTrackballEvent() {
        toggleMediaControlsVisiblity();
        // False leaves the event unconsumed, as in the base view.
        return false;
    }

    protected boolean doOnTouchEvent() {
        toggleMediaControlsVisiblity();
        return false;
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            mTdPlayer.start();
            mCurrentState = STATE_PLAYING;
            if (mOnStartPlayListener != null) {
                // The start listener runs through runOnUi, so with the asynchronous variant it
                // fires later on the UI thread.
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        mOnStartPlayListener.onStartPlay();
                    }
                });
            }
        }
        mTargetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        // The target still becomes PAUSED, cancelling a start asked for while preparing.
        if (isInPlaybackState() && mTdPlayer.isPlaying()) {
            mTdPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mTdPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    @Override
    public int getDuration() {
        return isInPlaybackState() ? mTdPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? mTdPlayer.getCurrentPosition() : 0;
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mTdPlayer.isPlaying();
    }





    @Override
    public int getAudioSessionId() {
        // Read once into p, so a release that nulls mTdPlayer between the check and the call does
        // not affect this read.
        TDPlayer p = mTdPlayer;
        return p != null && p.mAudioTrack != null ? p.mAudioTrack.getAudioSessionId() : 0;
    }

    @Override
    public void stopPlayback() {
        if (mTdPlayer != null) {
            mTdPlayer.stop();
            mTdPlayer.release();
            mTdPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
        }
    }

    @Override
    public void release(boolean clearTargetState) {
        if (mTdPlayer != null) {
            // Released without stop or reset.
            mTdPlayer.release();
            mTdPlayer = null;
            mCurrentState = STATE_IDLE;
            if (clearTargetState) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    @Override
    protected boolean isInPlaybackState() {
        // Overridden because the base version tests the base player, which stays null here and
        // would always give false.
        return mTdPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }
}

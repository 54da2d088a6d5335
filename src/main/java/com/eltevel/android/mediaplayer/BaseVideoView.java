/*
 * Keeps two states: mCurrentState, what the player has reached, and mTargetState, what the caller
 * last asked for; the surface callbacks, the player listeners and the MediaPlayerControl methods
 * all read and write them. setVideoPath drops any player and calls openVideo, which prepares
 * asynchronously, and the prepared listener then applies a stored seek and starts if mTargetState
 * is PLAYING. Touch, trackball and key events show, hide or drive the controller, which calls back
 * into the control methods. Subclasses replace openVideo, the control methods and
 * isInPlaybackState to drive another player through the same states.
 */
package com.eltevel.android.mediaplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

import java.io.IOException;

/**
 * A SurfaceView that plays one path with android.media.MediaPlayer, in the manner of
 * android.widget.VideoView. The player is opened as soon as a path is set and gets the surface
 * whenever it exists; it is released when the surface goes away and opened again when it comes
 * back. start(), pause() and seekTo() given before the player is prepared are applied once it is.
 */
public class BaseVideoView extends SurfaceView implements MediaController.MediaPlayerControl {

    /**
     * Values shared by mCurrentState and mTargetState; ERROR and IDLE are the only values set
     * outside the normal prepare, play and pause sequence.
     */
    protected static final int STATE_ERROR = -1;
    protected static final int STATE_IDLE = 0;
    protected static final int STATE_PREPARING = 1;
    protected static final int STATE_PREPARED = 2;
    protected static final int STATE_PLAYING = 3;
    protected static final int STATE_PAUSED = 4;
    protected static final int STATE_PLAYBACK_COMPLETED = 5;

    protected Uri mUri;
    /**
     * Volatile, so a write made on a player callback thread is seen by the UI thread.
     */
    protected volatile int mCurrentState = STATE_IDLE;
    /**
     * Set by start() and pause() even before the player is ready; onPlayerPrepared starts playback
     * only when this is PLAYING.
     */
    protected volatile int mTargetState = STATE_IDLE;
    protected SurfaceHolder mSurfaceHolder;
    protected int mVideoWidth;
    protected int mVideoHeight;
    /**
     * A seek in milliseconds asked for before the player is prepared; 0 means none, so a pending
     * seek to 0 is simply not applied.
     */
    protected int mSeekWhenPrepared;
    /**
     * Last percent from the buffering listener, reset to 0 each time a player is opened.
     */
    protected int mCurrentBufferPercentage;
    protected BaseMediaController mMediaController;

    protected MediaPlayer.OnPreparedListener mOnPreparedListener;
    protected MediaPlayer.OnCompletionListener mOnCompletionListener;
    protected MediaPlayer.OnErrorListener mOnErrorListener;

    /**
     * Private, so a subclass with its own player leaves this null and must override every method
     * that reads it.
     */
    private MediaPlayer mMediaPlayer;

    public BaseVideoView(Context context) {
        super(context);
        initVideoView();
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView();
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initVideoView();
    }

    private void initVideoView() {
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Stored before openVideo so that the new surface reaches the player.
                mSurfaceHolder = holder;
                openVideo();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Cleared first so nothing hands the dead surface to a player; release(true) then
                // drops the player and the wish to play, so when the surface returns the video is
                // prepared again but not started.
                mSurfaceHolder = null;
                if (mMediaController != null) {
                    mMediaController.hide();
                }
                release(true);
            }
        });
        // Focus lets the view receive the key events handled in onKeyDown.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize gives the video size only for an UNSPECIFIED spec and otherwise the size
        // the parent offers.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        // Keeps the video's aspect ratio inside the space given.
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            // Example: video 1280x720 in 1080x1920; 1280*1920 exceeds 1080*720, so height becomes
            // 1080*720/1280 = 607 and width stays 1080.
            if (mVideoWidth * height > width * mVideoHeight) {
                height = width * mVideoHeight / mVideoWidth;
            } else if (mVideoWidth * height < width * mVideoHeight) {
                width = height * mVideoWidth / mVideoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    public void setVideoPath(String path) {
        // release(false) keeps mTargetState, so a start() asked for earlier also applies to the
        // new path once it is prepared, while the old pending seek is dropped below.
        release(false);
        mUri = Uri.parse(path);
        mSeekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * Creates and prepares the player for mUri, or only gives the surface to a player already
     * opened.
     */
    protected void openVideo() {
        // Without a path there is nothing to open, so surfaceCreated then only stores the holder.
        if (mUri == null) {
            return;
        }
        // An existing player is reused, as when the surface is created after setVideoPath ran
        // without one; it only needs the display.
        if (mMediaPlayer != null) {
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            return;
        }
        mMediaPlayer = new MediaPlayer();
        // Listeners are set before prepareAsync so no callback of this player is missed.
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);
        mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
        mCurrentBufferPercentage = 0;
        try {
            mMediaPlayer.setDataSource(getContext(), mUri);
            // With no surface yet, the player prepares without a display and gets one through the
            // reuse branch above when the surface is created.
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.prepareAsync();
            // Set only once prepareAsync has not thrown, and before attachMediaController, which
            // ignores the controller while the state is IDLE.
            mCurrentState = STATE_PREPARING;
            attachMediaController();
        } catch (IOException e) {
            // Synchronous failures go through the same wrapper, so both states become ERROR and
            // the controller hides; the returned value is not used and the player stays until the
            // next release.
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalArgumentException e) {
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalStateException e) {
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void setMediaController(BaseMediaController controller) {
        // The old controller is hidden so it does not stay on screen bound to this view.
        if (mMediaController != null) {
            mMediaController.hide();
        }
        mMediaController = controller;
        attachMediaController();
    }

    protected void attachMediaController() {
        // Before openVideo has run the state is IDLE and nothing is attached; openVideo calls this
        // again once preparing.
        if (mMediaController != null && mCurrentState != STATE_IDLE) {
            mMediaController.setMediaPlayer(this);
            // The parent is used as anchor when it is a View, so the controls are placed relative
            // to the whole container rather than the video alone.
            View anchor = getParent() instanceof View ? (View) getParent() : this;
            mMediaController.setAnchorView(anchor);
            // Disabled while preparing; onPlayerPrepared enables it.
            mMediaController.setEnabled(isInPlaybackState());
        }
    }

    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Hands off to onPlayerPrepared, which subclasses call with their own player's size.
            onPlayerPrepared(mp.getVideoWidth(), mp.getVideoHeight(), mp);
        }
    };

    /** A player of width x height is prepared: tell the listener, seek and start as asked. */
    protected void onPlayerPrepared(int width, int height, MediaPlayer mp) {
        // Set first so that the seekTo and start calls below, and any the listener makes, act on
        // the player instead of being stored.
        mCurrentState = STATE_PREPARED;
        mVideoWidth = width;
        mVideoHeight = height;
        if (mMediaController != null) {
            mMediaController.setEnabled(true);
        }
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(mp);
        }
        // Seeks before starting, so a seek of 30000 stored while preparing makes playback begin 30
        // s in.
        if (mSeekWhenPrepared != 0) {
            seekTo(mSeekWhenPrepared);
        }
        if (mTargetState == STATE_PLAYING) {
            start();
        }
    }

    private MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            mVideoWidth = width;
            mVideoHeight = height;
            // Zero sizes are stored but leave the surface alone, so onMeasure falls back to
            // getDefaultSize.
            if (width != 0 && height != 0) {
                // The surface buffer takes the video's size; onMeasure then scales the view
                // keeping the ratio.
                getHolder().setFixedSize(width, height);
                requestLayout();
            }
        }
    };

    private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            // Target becomes COMPLETED too, so reopening after a surface or path change does not
            // restart playback by itself.
            mTargetState = STATE_PLAYBACK_COMPLETED;
            if (mMediaController != null) {
                mMediaController.hide();
            }
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    /**
     * An error the listener does not handle (returns false or no listener) is followed by the
     * player's completion callback.
     */
    private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Both states become ERROR, which makes isInPlaybackState false; control methods then
            // only record wishes.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            if (mMediaController != null) {
                mMediaController.hide();
            }
            // False when no listener is set.
            return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
        }
    };

    private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            mCurrentBufferPercentage = percent;
        }
    };

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void stopPlayback() {
        if (mMediaPlayer != null) {
            // Unlike release, this stops first and always clears the target state.
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            mTargetState = STATE_IDLE;
        }
    }

    /**
     * Releases the player; with clearTargetState the wish to play is forgotten as well.
     */
    public void release(boolean clearTargetState) {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            // surfaceDestroyed passes true; setVideoPath passes false to keep a pending start.
            if (clearTargetState) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the event unconsumed, so the view receives only the ACTION_DOWN
        // of each gesture and the controls toggle once per touch.
        toggleMediaControlsVisiblity();
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        toggleMediaControlsVisiblity();
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys handleKey does not use fall through to the default handling.
        return handleKey(keyCode) || super.onKeyDown(keyCode, event);
    }

    /**
     * Play/pause keys toggle playback; other keys, apart from back, volume, menu and call keys,
     * toggle the controls. Returns whether the key was used.
     */
    protected boolean handleKey(int keyCode) {
        // With no playable player or no controller every key passes through.
        if (!isInPlaybackState() || mMediaController == null) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_CALL:
            case KeyEvent.KEYCODE_ENDCALL:
                // Left to the activity and system.
                return false;
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
                // Shown so the play or pause change is visible.
                mMediaController.show();
                return true;
            default:
                // Any other key only toggles the controls and is consumed.
                toggleMediaControlsVisiblity();
                return true;
        }
    }

    protected void toggleMediaControlsVisiblity() {
        if (isInPlaybackState() && mMediaController != null) {
            if (mMediaController.isShowing()) {
                mMediaController.hide();
            } else {
                mMediaController.show();
            }
        }
    }

    @Override
    public void start() {
        // When not yet playable only the wish is stored; onPlayerPrepared calls start again.
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
        }
        mTargetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        // The target still becomes PAUSED when nothing is paused, cancelling a start asked for
        // while preparing.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    @Override
    public int getDuration() {
        // -1 while there is no playable player.
        return isInPlaybackState() ? mMediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            // Stored for onPlayerPrepared, which applies it once prepared.
            mSeekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return isInPlaybackState() ? mCurrentBufferPercentage : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        // Unlike the other getters, this asks any existing player, even while preparing or in
        // error.
        return mMediaPlayer != null ? mMediaPlayer.getAudioSessionId() : 0;
    }

    protected boolean isInPlaybackState() {
        // True only in PREPARED, PLAYING, PAUSED or PLAYBACK_COMPLETED with a player present.
        return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }
}

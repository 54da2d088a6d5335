/*
 * Hosts a single video view together with a loading indicator and a reload panel, and switches
 * between them as playback moves on. init chooses which player layout goes into a ViewStub, then
 * initListener hooks the prepare, start, error and completion callbacks. These callbacks change
 * the visible panel and forward events to an OnPlayEventListener. setUrl and play show the loading
 * indicator, a prepare or start callback reveals the video, and an error shows the reload button,
 * whose click asks the OnLoadingListener to load again from the position saved at the error.
 * savePlayContext and restorePlayContext share mRestore2playing, so a restore after a save starts
 * playback only if the video was playing and had been prepared.
 */
package com.eltevel.doubao.ui.wrapper;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;

import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.android.mediaplayer.BaseMediaController;
import com.eltevel.android.mediaplayer.BaseVideoView;
import com.eltevel.android.mediaplayer.TDPlayer;
import com.eltevel.android.mediaplayer.TdVideoView;
import com.eltevel.doubao.DouBaoApplication;
import com.eltevel.doubao.ui.ILoadingComp;
import com.eltevel.doubao.ui.IPlayerComponent;
import com.eltevel.videostore.R;

/**
 * The three child views appear in fixed combinations: showLoading shows loading and video and
 * hides reload; showVideoView shows only video; showReload shows only the reload panel.
 */
public class VideoPlayer extends FrameLayout implements IPlayerComponent {

    private static final String TAG = VideoPlayer.class.getSimpleName();
    
    /**
     * Compile-time switches that gate logging; the player-event and restore-context logs need both
     * DEBUG and their own flag to be true.
     */
    private static final boolean DEBUG = true;
    private static final boolean DEBUG_LIFE_CYCLE = false;
    private static final boolean DEBUG_MP_EVENT = true;
    private static final boolean DEBUG_RESTORE_PLAY_CONTEXT = true;
    private static final boolean DEBUG_LOADING = true;
    
    private ILoadingComp.OnLoadingListener mListener;
    private OnPlayEventListener mPlayEventListener;
    
    private View mLoadingView;
    private View mReloadViewContainer;
    private Button mReload;

    private BaseVideoView mVideoView;

    /**
     * Starts empty, so play() logs a warning and returns until setUrl has supplied a path.
     */
    private String mUrl = "";

    /**
     * Position captured by savePlayContext and logged again by restorePlayContext.
     */
    private long mPlayPosition;
    /** current play position before error happened*/
    protected int mCurrentPositionWhenError;
    /**
     * Captured by savePlayContext only when the view was not playing at save time.
     */
    private int mPausePositon;
    /**
     * Set true in init; when false, both the prepare and start-play callbacks pause the view
     * instead of letting it run.
     */
    private boolean mRestore2playing;
    /**
     * Set by the first onPrepared callback; nothing in this class clears it again.
     */
    protected boolean mPrepared;
    /**
     * Set by the completion callback and cleared again by play().
     */
    private boolean mCompletion;
    
    public VideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayer(Context context) {
        this(context, null);
    }

    /**
     * setLayoutResource must run before stub.inflate(), and both player layouts must contain
     * R.id.video_view as a BaseVideoView, or the cast below fails.
     */
    private void init() {
        mRestore2playing = true;
        inflate(getContext(), R.layout.video_player_content, this);

        ViewStub stub = (ViewStub) findViewById(R.id.video_view_stub);
        if (DouBaoApplication.USE_SELF_PLAYER) {
            if (DEBUG)
                TudouLog.i(TAG, "inflate self mediaplayer.");
            stub.setLayoutResource(R.layout.player_self);
        } else {
            if (DEBUG)
                TudouLog.i(TAG, "inflate system mediaplayer.");
            stub.setLayoutResource(R.layout.player_system);
        }
        stub.inflate();
        
        mVideoView = (BaseVideoView) findViewById(R.id.video_view);

        mLoadingView = findViewById(R.id.loading);

        mReloadViewContainer = findViewById(R.id.reload_container);
        
        mReload = (Button) findViewById(R.id.reload);
        mReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performReloadData();
            }
        });
        
        initListener();
    }
    
    /**
     * TdVideoView gets extra start-play and TDPlayer error listeners on top of the MediaPlayer
     * ones every BaseVideoView receives.
     */
    protected void initListener(){
        if (mVideoView instanceof TdVideoView) {
            TdVideoView td = (TdVideoView) mVideoView;
            
            td.setOnStartPlayListener(new TdVideoView.OnStartPlayListener() {
                @Override
                public void onStartPlay() {
                    if (DEBUG && DEBUG_MP_EVENT)
                        TudouLog.d(TAG, "media player onStartPlay().");
                    // Playback has resumed, so the stored error position is cleared and a later
                    // reload no longer passes a stale offset.
                    mCurrentPositionWhenError = 0;
                    showVideoView();
                    // Honours the state saved by savePlayContext: a view that was not playing is
                    // paused as soon as it starts.
                    if (!mRestore2playing){
                        pause();
                    }
                }
            });
        }
        
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (DEBUG && DEBUG_MP_EVENT)
                    TudouLog.d(TAG, "media player onPrepared().");
                if (!mPrepared) {
                    mPrepared = true;
                }
                // A new BaseMediaController is built and shown on every prepare callback.
                BaseMediaController controller = new BaseMediaController(getContext());
                mVideoView.setMediaController(controller);
                controller.show();
                mCurrentPositionWhenError = 0;
                showVideoView();
                if (mVideoView instanceof TdVideoView) {
                }
                // With mRestore2playing at its initial true, preparing the view is enough to begin
                // playback without a separate play() call.
                if (!mRestore2playing) {
                    pause();
                } else {
                    mVideoView.start();
                }
            }
        });
        if (mVideoView instanceof TdVideoView) {
            TdVideoView td = (TdVideoView) mVideoView;
            td.setOnErrorListener(new TDPlayer.OnErrorListener() {
                @Override
                public boolean onError(TDPlayer mp, int what, int extra) {
                    TudouLog.e(TAG, "onError(), what: " + what + "\t" + "extra: " + extra);
                    if (mPlayEventListener != null) {
                        // Category 0 marks player state: code 0 is an error here and code 1 is
                        // completion below.
                        mPlayEventListener.onEvent(0, 0, "mediaplayer internal error");
                    }
                    // The position is read before the video view is hidden, so performReloadData
                    // can hand it to the loading listener.
                    mCurrentPositionWhenError = mVideoView.getCurrentPosition();
                    showReload();
                    // Returning true reports the error as handled.
                    return true;
                }
            });
        }
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                TudouLog.e(TAG, "onError(), what: " + what + "\t" + "extra: " + extra);
                if (mPlayEventListener != null) {
                    mPlayEventListener.onEvent(0, 0, "mediaplayer internal error");
                }
                mCurrentPositionWhenError = mVideoView.getCurrentPosition();
                showReload();
                // Returning true marks the error as handled, which by MediaPlayer convention stops
                // the completion listener from firing for this error.
                return true;
            }
        });
        
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mCompletion = true;
                if (DEBUG)
                    TudouLog.d(TAG, "onCompletion()");
                if (mPlayEventListener != null){
                    mPlayEventListener.onEvent(0, 1, "");
                }
            }
        });
        
        // hook player status
        if (mVideoView instanceof TrackingVideoView) {
            // The relay reads mPlayEventListener each time an event fires, so a listener set later
            // through setOnPlayEvent still receives start, pause and seek events.
            TrackingVideoView trackingPlayerWrapper = (TrackingVideoView) mVideoView;
            trackingPlayerWrapper.setOnPlayEventListener(new OnPlayEventListener() {
                @Override
                public void onEvent(int category, int code, Object cookie) {
                    if (mPlayEventListener != null){
                        mPlayEventListener.onEvent(category, code, cookie);
                    }
                }
            });
        }
    }

    /**
     * Page index is fixed at 0 and the second argument carries the error position, e.g. an error
     * at 42000 leads to onRequestLoadingMore(0, 42000); listeners are then registered again on the
     * same view.
     */
    protected void performReloadData() {
        if (mListener != null){
            mListener.onRequestLoadingMore(0, mCurrentPositionWhenError);
        }
        initListener();
    }

    /**
     * Each visibility is compared before it is set, so repeated calls do not touch views already
     * in the target state.
     */
    protected void showVideoView() {
        if (View.INVISIBLE != mLoadingView.getVisibility()){
            mLoadingView.setVisibility(View.INVISIBLE);
        }
        if (View.INVISIBLE != mReloadViewContainer.getVisibility()) {
            mReloadViewContainer.setVisibility(View.INVISIBLE);
        }
        if (mVideoView.getVisibility() != View.VISIBLE){
            mVideoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /* (non-Javadoc)
     * @see com.eltevel.doubao.ui.IPlayerComponent#setUrl(java.lang.String)
     */
    @Override
    public void setUrl(String videoUrl) {
        // The path is only handed to the view here; playback begins through play() or through the
        // prepare callback when mRestore2playing is true.
        TudouLog.d(TAG, "set url: " + videoUrl);

        mUrl = videoUrl;

        mVideoView.setVideoPath(videoUrl);

        showLoading();
    }
    /* (non-Javadoc)
     * @see com.eltevel.doubao.ui.IPlayerComponent#play()
     */
    @Override
    public void  play() {
        // TextUtils.isEmpty treats both null and an empty string as no URL.
        if (TextUtils.isEmpty(mUrl)) {
            TudouLog.w(TAG, "no url yet.");
            return;
        } else {
            TudouLog.d(TAG, "play(). url: " + mUrl);
        }

        showLoading();

        mVideoView.start();
        // Completion is cleared only after start() has been issued on the view.
        mCompletion = false;
    }

    protected void pause() {
        if (DEBUG)
            TudouLog.d(TAG, "pause().");

        mVideoView.pause();
    }

    /* (non-Javadoc)
     * @see com.eltevel.doubao.ui.IPlayerComponent#getCurrentPosition()
     */
    @Override
    public long getCurrentPosition(){
        return mVideoView.getCurrentPosition();
    }

    /* (non-Javadoc)
     * @see com.eltevel.doubao.ui.IPlayerComponent#seekTo(int)
     */
    @Override
    public void seekTo(int position) {
        TudouLog.d(TAG, "seekTo: " + position);
        // When the view is a TrackingVideoView this also emits a seek event with the target
        // position.
        mVideoView.seekTo(position);
    }

    /* (non-Javadoc)
     * @see com.eltevel.doubao.ui.IPlayerComponent#savePlayContext()
     */
    @Override
    public void savePlayContext() {
        // The position is captured before any pause, so it reflects the point at which the context
        // was saved.
        mPlayPosition = getCurrentPosition();

        TudouLog.d(TAG, "savePlayContext(). current play position: " + mPlayPosition);

        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            mRestore2playing = true;

            TudouLog.d(TAG, "pause playing.");
        } else {
            mRestore2playing = false;
            mPausePositon = mVideoView.getCurrentPosition();

            TudouLog.d(TAG, "pausePositon: " + mPausePositon);
        }

        // An unprepared player is never marked for resumption, so restorePlayContext leaves it
        // idle and the later prepare callback pauses rather than starts.
        if (!mPrepared) {
            mRestore2playing = false;
        }
    }

    /* (non-Javadoc)
     * @see com.eltevel.doubao.ui.IPlayerComponent#restorePlayContext()
     */
    @Override
    public void restorePlayContext() {
        TudouLog.d(TAG, "restorePlayContext().");

        // Resumption goes through start() on the view; both stored positions are only written to
        // the log here.
        if (mRestore2playing) {
            
            if (DEBUG && DEBUG_RESTORE_PLAY_CONTEXT){
                TudouLog.d(TAG, "restore play positon: " + mPlayPosition);
            }
            if (mPlayPosition > 0) {
                TudouLog.d(TAG, "seek to: " + mPlayPosition);
            }

            TudouLog.d(TAG, "start playing.");
            mVideoView.start();

        } else {
            if (DEBUG && DEBUG_RESTORE_PLAY_CONTEXT){
                if (mPausePositon > 0) {
                    TudouLog.d(TAG, "restore pause positon: " + mPausePositon);
                }
            }
        }
    }
    
    /* (non-Javadoc)
     * @see com.eltevel.doubao.ui.IPlayerComponent#startLoadingMore(int, int)
     */
    @Override
    public void startLoadingMore(int pageIndex, int pageSize) {
        // Page arguments are ignored; the call only switches to the loading indicator.
        TudouLog.d(TAG, "startLoadingMore().");

        showLoading();
    }

    protected void showLoading() {
        TudouLog.d(TAG, "showLoading().");
        
        if (mLoadingView.getVisibility() != View.VISIBLE){
            mLoadingView.setVisibility(View.VISIBLE);
        }
        if (mVideoView.getVisibility() != View.VISIBLE){
            mVideoView.setVisibility(View.VISIBLE);
        }
        if (View.INVISIBLE != mReloadViewContainer.getVisibility()) {
            mReloadViewContainer.setVisibility(View.INVISIBLE);
        }
    }

    /* (non-Javadoc)
     * @see com.eltevel.doubao.ui.IPlayerComponent#stopLoadingMore(int, int)
     */
    @Override
    public void stopLoadingMore(int pageIndex, int pageSize) {
        // Only logs; the panels stay as they are until a player callback or another call changes
        // them.
        TudouLog.d(TAG, "stopLoadingMore().");
    }
    
    /* (non-Javadoc)
     * @see com.eltevel.doubao.ui.IPlayerComponent#loadingError(int, java.lang.String)
     */
    @Override
    public void loadingError(int pageIndex, String desc) {
        // The description is not shown; any loading failure just switches to the reload panel.
        TudouLog.d(TAG, "loadingError().");
        
        showReload();
    }

    protected void showReload() {
        TudouLog.d(TAG, "showReload().");
                
        if (mReloadViewContainer.getVisibility() != View.VISIBLE){
            mReloadViewContainer.setVisibility(View.VISIBLE);
            // A layout pass is requested only when the reload container actually changes from
            // hidden to visible.
            this.requestLayout();
        }
        if (View.INVISIBLE != mLoadingView.getVisibility()){
            mLoadingView.setVisibility(View.INVISIBLE);
        }
        if (View.INVISIBLE != mVideoView.getVisibility()){
            mVideoView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each override calls the parent first and then reports category 1 events: start is code 3,
     * pause is code 2, and seek is code 4, whose cookie is the target position, e.g. seekTo(5000)
     * gives onEvent(1, 4, 5000).
     */
    public static class TrackingVideoView extends BaseVideoView {

        private OnPlayEventListener mPlayEventListener;

        public TrackingVideoView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public TrackingVideoView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public TrackingVideoView(Context context) {
            super(context);
        }

        public void setOnPlayEventListener(OnPlayEventListener listener) {
            mPlayEventListener = listener;
        }

        /**
         * Clears the single listener whatever argument is passed.
         */
        public void unSetOnPlayEventListener(OnPlayEventListener listener) {
            mPlayEventListener = null;
        }

        @Override
        public void start() {
            super.start();
            if (mPlayEventListener != null) {
                mPlayEventListener.onEvent(1, 3, "start play");
            }
        }

        @Override
        public void pause() {
            super.pause();
            if (mPlayEventListener != null) {
                mPlayEventListener.onEvent(1, 2, "pause play");
            }
        }

        @Override
        public void seekTo(int msec) {
            super.seekTo(msec);
            if (mPlayEventListener != null) {
                mPlayEventListener.onEvent(1, 4, msec);
            }
        }
    }
    
    /* (non-Javadoc)
     * @see com.eltevel.doubao.ui.IPlayerComponent#setOnLoadingListener(com.eltevel.doubao.ui.ILoadingComp.OnLoadingListener)
     */
    @Override
    public void setOnLoadingListener(ILoadingComp.OnLoadingListener listener) {
        // Only one loading listener is held; a new one replaces the previous one.
        mListener = listener;
    }
    
    /* (non-Javadoc)
     * @see com.eltevel.doubao.ui.IPlayerComponent#unsetOnLoadingListener(com.eltevel.doubao.ui.ILoadingComp.OnLoadingListener)
     */
    @Override
    public void unsetOnLoadingListener(ILoadingComp.OnLoadingListener listener) {
        // Clears the held listener regardless of the argument.
        mListener = null;
    }

    /* (non-Javadoc)
     * @see com.eltevel.doubao.ui.IPlayerComponent#getDuration()
     */
    @Override
    public long getDuration() {
        return mVideoView.getDuration();
    }

    /* (non-Javadoc)
     * @see com.eltevel.doubao.ui.IPlayerComponent#setOnPlayEvent(com.eltevel.doubao.ui.IPlayerComponent.OnPlayEventListener)
     */
    @Override
    public void setOnPlayEvent(OnPlayEventListener listener) {
        // Receives error and completion events from the player callbacks, and start, pause and
        // seek events relayed from TrackingVideoView.
        mPlayEventListener = listener;
    }

    /* (non-Javadoc)
     * @see com.eltevel.doubao.ui.IPlayerComponent#unSetOnPlayEvent(com.eltevel.doubao.ui.IPlayerComponent.OnPlayEventListener)
     */
    @Override
    public void unSetOnPlayEvent(OnPlayEventListener listener) {
        // Clears the single play-event listener whatever argument is passed.
        mPlayEventListener = null;
    }
}

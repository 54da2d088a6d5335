/*
 * Plays the video whose URI arrives as the launching intent's data in a TdVideoView, and pauses
 * and resumes it through the base player activity's save and restore hooks. onCreate wires a
 * listener that attaches a BaseMediaController once the player is prepared and another that shows
 * a toast and closes the activity on a player error, then parseIntent starts playback.
 * onSavePlayContext records the current position and whether the video was already paused.
 * onRestorePlayContext reads both, seeks back and restarts only if playback was running at save
 * time, then clears the paused flag.
 */
package com.eltevel.android.mediaplayer;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.eltevel.android.fw.util.ToastUtil;
import com.eltevel.android.fw.util.TudouLog;

/**
 * 
 *         <pre>
 * this class define video palyer based on self MediaPlayer.
 * currently it just has native tudou play functionality.
 * see {@link BasePlayerActivity} for detail.
 * see {@link com.eltevel.android.mediaplayer.demo.PickVideoActivity} for sample.
 * 
 *         </pre>
 */
public class TdPlayerActivity extends BasePlayerActivity {
    private TdVideoView mVideoView;
    /**
     * Set only by onSavePlayContext: true when the video was already paused at save time, so the
     * next restore leaves it paused.
     */
    private boolean mRestore2Pause;
    protected long mTotalTime;
    /**
     * Position captured by the last save; restore seeks to it only when it is above 0.
     */
    protected int mLastPosition;

    static final String TAG = TdPlayerActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tdplayer);
        mVideoView = (TdVideoView) findViewById(R.id.lib_video_view);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // The controller is attached only after preparation, so no controls appear for a
                // video that never gets ready.
                mVideoView.setMediaController(new BaseMediaController(TdPlayerActivity.this));
            }

        });

        mVideoView.setOnErrorListener(new TDPlayer.OnErrorListener() {

            @Override
            public boolean onError(TDPlayer mp, int what, int extra) {
                ToastUtil.toast(TdPlayerActivity.this, "error.", Toast.LENGTH_LONG);
                finish();
                return false;
            }

        });

        parseIntent();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Without a data URI nothing is loaded and the screen stays empty.
        if (uri != null) {
            String video = uri.toString();
            mVideoView.setVideoPath(video);
            mVideoView.start();
        }
    }

    @Override
    public void onRestorePlayContext() {
        super.onRestorePlayContext();

        // With no save beforehand the flag is false and the position 0, so restore just starts
        // from wherever the player is.
        if (!mRestore2Pause) {
            TudouLog.d(TAG, "onRestoreInstanceState: start video.");
            mVideoView.start();
            // reset last playing position, begin playing.
            if (mLastPosition > 0) {
                TudouLog.d(TAG, "restore last playing position: " + mLastPosition);
                mVideoView.seekTo(mLastPosition);
            }
            mVideoView.start();
        } else {
            TudouLog.d(TAG, "onRestoreInstanceState: video has paused before, do nothing.");
        }
        // Cleared so a later restore without a fresh save resumes playback instead of staying
        // paused.
        mRestore2Pause = false;
    }

    @Override
    public void onSavePlayContext() {
        super.onSavePlayContext();
        // Taken before pausing so the restore can seek back to exactly this point.
        mLastPosition = mVideoView.getCurrentPosition();
        TudouLog.d(TAG, "save last playing position: " + mLastPosition);
        if (mVideoView.isPlaying()) {
            TudouLog.d(TAG, "onRestoreInstanceState: pause video.");
            mVideoView.pause();
            mRestore2Pause = false;
        } else {
            TudouLog.d(TAG, "onRestoreInstanceState: video has paused, do nothing.");
            mRestore2Pause = true;
        }
    }

}

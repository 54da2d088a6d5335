/*
 * Plays one MP4 at a fixed path on the sdcard in a plain VideoView created in code, with a stock
 * MediaController. It keeps its paused-or-playing state across the base activity's save and
 * restore hooks. onSavePlayContext stores the position and a flag that is true when the video was
 * already paused; onRestorePlayContext seeks back and restarts only when the flag is false, and
 * always clears it.
 */
package com.eltevel.android.mediaplayer.demo;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.android.mediaplayer.BasePlayerActivity;

/**
 * 
 *         <pre>
 * this class just use MediaPlayer{@link VideoView} with minimal auto save restore functionality.
 * see {@link BasePlayerActivity} for detail. 
 * see {@link PickVideoActivity} for sample call.
 * 
 *         </pre>
 */
public class AutoSaveRestoreMp4PlayerActivity extends BasePlayerActivity {
    private VideoView mVideoView;
    private boolean mRestore2Pause;
    protected long mTotalTime;
    protected int mLastPosition;

    static final String TAG = AutoSaveRestoreMp4PlayerActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideoView = new VideoView(this);
        setContentView(mVideoView);
        // The path is fixed, so this activity ignores any intent data.
        mVideoView.setVideoPath("file:///sdcard/1.mp4");
        mVideoView.start();
        mVideoView.setMediaController(new MediaController(this));

    }

    @Override
    public void onRestorePlayContext() {
        super.onRestorePlayContext();

        // Nothing is restored if the video was paused at save time; the stored position waits for
        // a later restore.
        if (!mRestore2Pause) {
            TudouLog.d(TAG, "onRestoreInstanceState: start video.");
            // reset last playing position, begin playing.
            if (mLastPosition > 0) {
                TudouLog.d(TAG, "restore last playing position: " + mLastPosition);
                mVideoView.seekTo(mLastPosition);
            }
            mVideoView.start();
        } else {
            TudouLog.d(TAG, "onRestoreInstanceState: video has paused before, do nothing.");
        }
        // Reset so each restore depends on the most recent save only.
        mRestore2Pause = false;
    }

    @Override
    public void onSavePlayContext() {
        super.onSavePlayContext();
        // A value of 0 here means the restore skips the seek and starts from the player's own
        // position.
        mLastPosition = mVideoView.getCurrentPosition();
        TudouLog.d(TAG, "save playing position: " + mLastPosition);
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

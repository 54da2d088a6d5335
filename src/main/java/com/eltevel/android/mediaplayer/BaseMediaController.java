/*
 * Adds no behaviour to MediaController: its one constructor passes the context through, and
 * BaseVideoView's setMediaController accepts only this type.
 */
package com.eltevel.android.mediaplayer;

import android.content.Context;
import android.widget.MediaController;

/**
 * The playback controls (play/pause, seek bar, times) shown over a BaseVideoView, which hands
 * itself to the controller as its MediaPlayerControl.
 */
public class BaseMediaController extends MediaController {

    public BaseMediaController(Context context) {
        super(context);
    }
}

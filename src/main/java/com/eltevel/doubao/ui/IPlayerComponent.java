/*
 * Contract for a player view: set a stream URL, play, seek, query timing, save and restore
 * playback context, and register listeners that get events as a category, an event code and an
 * extra object.
 */
package com.eltevel.doubao.ui;

public interface IPlayerComponent extends ILoadingComp {

    public void setUrl(String m3u8Url);

    public void play();

    void seekTo(int position);

    public void savePlayContext();

    public void restorePlayContext();

    public void setOnPlayEvent(OnPlayEventListener onPlayEvent);

    public void unSetOnPlayEvent(OnPlayEventListener onPlayEvent);

    public long getDuration();

    public long getCurrentPosition();

    public interface OnPlayEventListener {
        public int EVENT_ERROR = 0;
        public int EVENT_COMPLETED = 1;
        public int EVENT_PAUSE = 2;
        public int EVENT_START = 3;
        public int EVENT_SEEK = 4;
        /**
         * CATEGORY_NOT_USED has the value 1, the same as EVENT_COMPLETED, but the two go in
         * different onEvent arguments.
         */
        public int CATEGORY_NOT_USED = 1;

        public void onEvent(int catrgory, int what, Object extra);
    }
}

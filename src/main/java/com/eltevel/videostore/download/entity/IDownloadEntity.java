/*
 * Declares what a downloadable item must provide, its download URL and local APK path, plus the
 * shared constants for download states and for the column and broadcast-extra names used by the
 * store and the download thread.
 */
package com.eltevel.videostore.download.entity;

import com.eltevel.doubao.model.entity.ISimpleSerializable;

public interface IDownloadEntity extends ISimpleSerializable {

    /**
     * Each state is a distinct power of two; DBProvider stores and matches them as plain integers
     * in the state column.
     */
    interface DownloadState {
        int NONE = 0;
        int WAITING = 1;
        int DOWNLOADING = 2;
        int PAUSE = 4;
        int SUCCESS = 8;
        int FAIL = 16;
        int INSTALLED = 32;
    }

    interface DownloadItem {
        String ID = "id";
        String SRC_TYPE = "sourceType";
        String SRC_ID = "sourceId";
        String ALBUM_ID = "albumId";
        String ENTITY = "entity";
        String POSITION = "position";
        String STATE = "state";
        String PROGRESS = "progress";
        /**
         * SOURCE_NAME and TITLE have no column in the table; SOURCE_NAME is used as a broadcast
         * extra key.
         */
        String SOURCE_NAME = "source_name";
        String TITLE = "title";
    }

    String getDownloadUrl();

    String getApkPath();
}

/*
 * Checks that DownloadManager keeps its downloading and installed lists across a restart, and that
 * pauseAllAtStartUp changes some states before the next one. restart initialises the singleton
 * again on the application, which reloads what saveDatas stored. Entities are found with getEntity
 * against a probe built with the same source id, so lookups rely on the fields apk sets, not on
 * object identity.
 */
package com.eltevel.videostore.download.fw;

import static org.junit.Assert.assertEquals;

import com.eltevel.videostore.entity.DownloadEntity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private static DownloadEntity apk(int sourceId, int state, int progress) {
        DownloadEntity e = new DownloadEntity();
        // Every entry has source type 3, so only sourceId tells them apart.
        e.setSourceType(3);
        e.setSourceId(sourceId);
        e.setProgramName("app" + sourceId);
        e.setDownloadUrl("http://api.eltevel.com/apk/app" + sourceId + ".apk");
        e.setmDownloadState(state);
        e.setmProgress(progress);
        return e;
    }

    private static DownloadManager restart() {
        DownloadManager.initInstance(RuntimeEnvironment.getApplication());
        return DownloadManager.getInstance();
    }

    private static int stateOf(List<DownloadEntity> list, int sourceId) {
        // The probe has state 0 and progress 0, so getEntity must find the stored entity by its
        // identifying fields and never by state.
        return DownloadManager.getInstance().getEntity(list, apk(sourceId, 0, 0)).getmDownloadState();
    }

    @Test
    public void downloadStatesSurviveRestartAndRunningOnesComeBackPaused() throws Exception {
        DownloadManager dm = restart();
        DownloadEntity running = apk(1, 2, 10);
        // Five entries with five state values: 2, 1, 8 and 16 as downloading, and 32 as installed.
        dm.insert2Downloading(running);
        dm.insert2Downloading(apk(2, 1, 0));
        dm.insert2Downloading(apk(3, 8, 100));
        dm.insert2Downloading(apk(4, 16, 30));
        dm.insert2Installed(apk(5, 32, 100));
        // Changed after the insert; reading 60 back after the restart shows that saveDatas writes
        // the entity's current progress, not the value it had when inserted.
        running.setmProgress(60);
        dm.saveDatas();

        dm = restart();
        assertEquals(4, dm.getDownloadingDatas().size());
        assertEquals(1, dm.getInstalledDatas().size());
        assertEquals(2, stateOf(dm.getDownloadingDatas(), 1));
        assertEquals(60, dm.getEntity(dm.getDownloadingDatas(), running).getmProgress());
        assertEquals(1, stateOf(dm.getDownloadingDatas(), 2));
        assertEquals(8, stateOf(dm.getDownloadingDatas(), 3));
        assertEquals(16, stateOf(dm.getDownloadingDatas(), 4));
        assertEquals(32, stateOf(dm.getInstalledDatas(), 5));

        // Takes effect at the next restart: states 2 and 1 both come back as 4, while 8, 16 and 32
        // are kept, as the asserts below show.
        dm.pauseAllAtStartUp();

        dm = restart();
        assertEquals(4, stateOf(dm.getDownloadingDatas(), 1));
        assertEquals(4, stateOf(dm.getDownloadingDatas(), 2));
        assertEquals(8, stateOf(dm.getDownloadingDatas(), 3));
        assertEquals(16, stateOf(dm.getDownloadingDatas(), 4));
        assertEquals(32, stateOf(dm.getInstalledDatas(), 5));
    }
}

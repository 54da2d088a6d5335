/*
 * Checks that tbl_history keeps one row per watched program: inserting the same program again
 * under another episode name updates the existing row instead of adding one. Before each test, the
 * provider singleton is cleared by reflection and initialised again on the test's application, so
 * each test runs against a fresh provider.
 */
package com.eltevel.videostore.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import com.eltevel.doubao.model.entity.ProgramHistoryEntity;
import com.eltevel.videostore.entity.ProgramEntity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProviderImplExTest {

    @Before
    public void newProvider() throws Exception {
        // The provider is a singleton bound to the first context; each test gets one on its own database.
        Field instance = ProviderImplEx.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // The field is static, so the target object is null; setting it to null makes initInstance
        // build a new provider.
        instance.set(null, null);
        ProviderImplEx.initInstance(RuntimeEnvironment.getApplication());
    }

    private static ProgramEntity program(String watchedEpisode) {
        ProgramEntity p = new ProgramEntity();
        // Source type, source id and album id are the same on every call, so both inserts name one
        // program and only the episode name differs.
        p.setSourceType(6);
        p.setSourceId(0);
        p.setAlbumId("album-1");
        p.setProgramName("Program");
        ProgramHistoryEntity history = new ProgramHistoryEntity();
        history.setName(watchedEpisode);
        p.setDefaultSourceEntity(history);
        return p;
    }

    @Test
    public void historyInsertOfWatchedProgramUpdatesItsRow() {
        ProviderImplEx history = ProviderImplEx.getInstance("tbl_history");
        // The first insert adds a row, so it returns a row id, not -1.
        assertNotEquals(-1L, history.insertProgram(program("episode 1")));

        // Here -1 marks the update path: the program already has a row, so there is no new row id.
        assertEquals(-1L, history.insertProgram(program("episode 2")));

        // Fetched through a fresh getInstance call, so the check reads back what the table holds.
        List<ProgramEntity> rows = ProviderImplEx.getInstance("tbl_history").queryProgram();
        assertEquals(1, rows.size());
        assertEquals("episode 2", rows.get(0).getDefaultSourceEntity().getName());
    }

}

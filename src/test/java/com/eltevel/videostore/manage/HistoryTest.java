/*
 * A Robolectric test of the history screen: two programs are played through
 * RootPlayerActivity.play, then History is opened from the home's bottom bar. It checks the
 * newest-first order and the resume text, that tapping a row opens the detail, that a long press
 * deletes one entry and that clear removes the rest. The static helpers program, home, started and
 * confirm are also used by ManageTest. started() uses up intents in the order they were started,
 * so callers drain earlier intents before reading the one they need.
 */
package com.eltevel.videostore.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevel.doubao.activity.RootPlayerActivity;
import com.eltevel.doubao.activity.SoKuActivity;
import com.eltevel.doubao.model.entity.ProgramHistoryEntity;
import com.eltevel.videostore.R;
import com.eltevel.videostore.activity.HistoryActivity;
import com.eltevel.videostore.activity.ManageActivity;
import com.eltevel.videostore.db.ProviderImplEx;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.start.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** History from the bottom bar: watched programs newest first, open, delete one, clear all. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryTest {
    private final StartApp start = new StartApp();

    /** A catalogue program as the detail page hands it to the player, left at episode index. */
    static ProgramEntity program(String albumId, int sourceId, String name, String channel, String index) {
        // Source type 1 and the album-based cover URL fill the fields the list rows read; index is
        // the episode the history later reports as last watched.
        ProgramEntity p = new ProgramEntity();
        p.setAlbumId(albumId);
        p.setSourceType(1);
        p.setSourceId(sourceId);
        p.setProgramName(name);
        p.setChannelID(channel);
        p.setCoverUrl("http://api.eltevel.com/img/poster-" + albumId + "_120x160.png");
        ProgramHistoryEntity h = new ProgramHistoryEntity();
        h.setIndex(index);
        p.setDefaultSourceEntity(h);
        return p;
    }

    /** Launcher to home with the first-launch guide already seen. */
    static Activity home(StartApp start) {
        // commit writes the flag before launch reads it, so the first-launch guide is skipped.
        RuntimeEnvironment.getApplication().getSharedPreferences("vsSharedPref", Context.MODE_PRIVATE)
                .edit().putBoolean("vsFirstInstall", true).commit();
        StartApp.setNetwork(ConnectivityManager.TYPE_WIFI);
        start.launch();
        // Unlike HomeTest, this does not check which activity the welcome screen opened.
        return start.next();
    }

    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void confirm() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Presses the positive button of the most recent alert dialog, then waits 100 ms so the
        // change it triggers can finish.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle(100);
    }

    private static View row(ListView list, int i) {
        // Builds a fresh row view through the adapter, so rows are read whether or not they are on
        // screen.
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void historyListsOpensDeletesAndClears() throws InterruptedException {
        Activity home = home(start);
        // The provider is made once per process: earlier tests' plays are in it.
        ProviderImplEx.getInstance("tbl_history").clearPrograms();
        // The short sleep between the two plays keeps them apart in time, so the newest-first
        // order checked below is fixed.
        RootPlayerActivity.play(home, "优酷", "yktv01e2", "", program("tv01", 2001, "家有儿女", "电视剧", "2"), false);
        Thread.sleep(5);
        RootPlayerActivity.play(home, "优酷", "ykdm01e3", "", program("dm01", 4001, "小熊猫阿宝", "动漫", "3"), false);
        // Both player launches are drained here so the next started() returns the intent from the
        // History tap.
        started();
        started();

        home.findViewById(R.id.bar_history).performClick();
        Intent toHistory = started();
        // The bottom bar brings an existing History to the front instead of stacking a new one.
        assertTrue((toHistory.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        Activity history = start.open(toHistory);
        assertEquals(HistoryActivity.class, history.getClass());
        StartApp.shoot(history);
        ListView list = (ListView) history.findViewById(R.id.list_table);
        assertEquals(2, list.getCount());
        View newest = row(list, 0);
        assertEquals("小熊猫阿宝", ((TextView) newest.findViewById(R.id.table_name)).getText().toString());
        // The resume text comes from the index passed to program(), which is "3" for the second
        // play.
        assertEquals("上次观看到:第3集", ((TextView) newest.findViewById(R.id.table_count)).getText().toString());

        list.performItemClick(newest, 0, 0);
        assertEquals(SoKuActivity.class.getName(), started().getComponent().getClassName());

        // The listener is called directly with a freshly built row; the delete happens only after
        // confirm() presses the dialog's positive button.
        list.getOnItemLongClickListener().onItemLongClick(list, newest, 0, 0);
        confirm();
        assertEquals(1, list.getCount());
        assertEquals("家有儿女", ((ProgramEntity) list.getAdapter().getItem(0)).getProgramName());

        history.findViewById(R.id.history_clear).performClick();
        confirm();
        // Clearing everything shows the empty view with the never-watched text.
        assertEquals(0, list.getCount());
        View empty = history.findViewById(android.R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(history.getString(R.string.has_never_watched_a_video),
                ((TextView) empty.findViewById(R.id.empty_text)).getText().toString());

        history.findViewById(R.id.bar_manage).performClick();
        Intent toManage = started();
        assertEquals(ManageActivity.class.getName(), toManage.getComponent().getClassName());
        assertTrue((toManage.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }
}

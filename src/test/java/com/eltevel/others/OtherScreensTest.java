/*
 * Opens screens and library demos that the app itself never starts, each by an explicit intent
 * through a shared StartApp, and checks what it shows or starts first. Started intents are read
 * back from the application's shadow queue. Tests that write the collection table clear it first
 * and again at the end. setUp makes sure the stub server is running and that the network looks
 * like Wi-Fi before every test.
 */
package com.eltevel.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.eltevel.android.mediaplayer.TdPlayerActivity;
import com.eltevel.android.mediaplayer.demo.AutoSaveRestoreMp4PlayerActivity;
import com.eltevel.android.mediaplayer.demo.PickVideoActivity;
import com.eltevel.doubao.activity.RootActivity;
import com.eltevel.doubao.activity.WelcomeActivity;
import com.eltevel.stubserver.StubServer;
import com.eltevel.videostore.R;
import com.eltevel.videostore.activity.DetailActivity;
import com.eltevel.videostore.activity.RecommendActivity;
import com.eltevel.videostore.activity.StoreCategoryActivity;
import com.eltevel.videostore.activity.StoreTableActivity;
import com.eltevel.videostore.activity.VideoCollectionActivity;
import com.eltevel.videostore.activity.VideoStoreActivity;
import com.eltevel.videostore.db.ProviderImplEx;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.entity.StoreCategoryEntity;
import com.eltevel.videostore.start.StartApp;
import com.eltevel.videostore.ui.wapper.GridTable;
import com.youku.YKAnTracker.BaseTracker;
import com.youku.YKAnTracker.YKAnTrackerActivity;
import com.youku.YKAnTracker.data.DataStat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Screens of other versions and library demos: nothing in the app starts them, so each is started
 * by its intent as Android would, and its first job is checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherScreensTest {
    private final StartApp app = new StartApp();
    private final Application ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubServer.ensureStarted();
        StartApp.setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * The given intent is copied with its extras and data and pointed at the class, so callers
     * pass only what the screen should receive.
     */
    private Activity open(Class<? extends Activity> cls, Intent extras) {
        return app.open(new Intent(extras).setClass(ctx, cls));
    }

    /**
     * Takes the oldest activity start recorded on the application off the queue; null when none is
     * queued.
     */
    private Intent nextStarted() {
        return shadowOf(ctx).getNextStartedActivity();
    }

    private static String className(Intent i) {
        return i.getComponent().getClassName();
    }

    /**
     * Builds a minimal programme with a fixed channel and a description made from the name, which
     * the detail test matches.
     */
    private static ProgramEntity program(String name, String albumId) {
        ProgramEntity p = new ProgramEntity();
        p.setProgramName(name);
        p.setAlbumId(albumId);
        p.setChannelID("电影");
        p.setDesc("desc of " + name);
        return p;
    }

    /**
     * Depth-first search for the first GridView; the loop's instanceof check ends it at once for a
     * view that isn't a group.
     */
    private static GridView findGrid(View v) {
        if (v instanceof GridView) {
            return (GridView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            GridView r = findGrid(((ViewGroup) v).getChildAt(i));
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void videoStoreButtonsOpenStoreHomeAndCollection() {
        Activity a = open(VideoStoreActivity.class, new Intent());
        a.findViewById(R.id.button).performClick();
        assertEquals(StoreCategoryActivity.class.getName(), className(nextStarted()));
        a.findViewById(R.id.btn_go2pro).performClick();
        assertEquals(VideoCollectionActivity.class.getName(), className(nextStarted()));
    }

    @Test
    public void collectionListsSubscriptionsAndDeletesOneAfterConfirm() {
        // The table is cleared before two programmes are inserted, so the grid shows exactly these
        // two, and it is cleared again at the end.
        ProviderImplEx db = ProviderImplEx.getInstance("tbl_collection");
        db.clearPrograms();
        db.insertProgram(program("Kept", "a1"));
        db.insertProgram(program("Gone", "a2"));
        Activity a = open(VideoCollectionActivity.class, new Intent());
        StartApp.shoot(a);
        GridView grid = findGrid(a.findViewById(android.R.id.content));
        assertEquals(2, grid.getAdapter().getCount());
        // The adapter's order isn't assumed, so the position of "Gone" is looked up; the listener
        // is called directly with a null view in place of a long press, and the confirm dialog's
        // positive button does the delete.
        int gone = "Gone".equals(((ProgramEntity) grid.getAdapter().getItem(0)).getProgramName()) ? 0 : 1;
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, gone, gone);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.settle(300);
        // Both the grid and the table must drop to one programme, "Kept".
        assertEquals(1, grid.getAdapter().getCount());
        List<ProgramEntity> left = db.queryProgram();
        assertEquals(1, left.size());
        assertEquals("Kept", left.get(0).getProgramName());
        db.clearPrograms();
    }

    /** Its 680 request has no route under SoKuTask: the list stays loading. */
    @Test
    public void recommendMarksTabZeroAndRequestsFirstTab() {
        // Opened with no extras; the first tab must be selected and the loading view left showing.
        Activity a = open(RecommendActivity.class, new Intent());
        StartApp.shoot(a);
        assertTrue(a.findViewById(R.id.bar_manage).isSelected());
        assertEquals(View.VISIBLE, a.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void storeTableShowsCategoryNameAndStoreTab() {
        StoreCategoryEntity c = new StoreCategoryEntity();
        c.setmName("电影");
        // The category travels as an extra; its name must show in the header and the category tab
        // must be selected.
        Activity a = open(StoreTableActivity.class, new Intent().putExtra(StoreTableActivity.EXTRA_CATEGORY, c));
        StartApp.shoot(a);
        assertEquals("电影", ((TextView) a.findViewById(R.id.category_name)).getText().toString());
        assertTrue(a.findViewById(R.id.bar_category).isSelected());

        // programmes handed to its grid: the collected one, last, shows a tick and takes no tap;
        // a tap on the other's add icon shows the progress for half a second
        ProviderImplEx db = ProviderImplEx.getInstance("tbl_collection");
        db.clearPrograms();
        db.insertProgram(program("Kept", "a1"));
        GridView grid = findGrid(a.findViewById(android.R.id.content));
        // The grid's parent is the GridTable wrapper: the list is set on it, notifyDataChange and
        // stopLoadingMore refresh the grid, and the settle lets the grid lay out its children.
        GridTable table = (GridTable) grid.getParent();
        table.setTables(Arrays.asList(program("New", "a2"), program("Kept", "a1")));
        table.notifyDataChange();
        table.stopLoadingMore(1, 0);
        StartApp.settle(300);
        // Child 1 is "Kept", already in the collection table, so its icon is made from the tick
        // drawable.
        ImageView tick = (ImageView) grid.getChildAt(1).findViewById(R.id.program_collection);
        assertEquals(R.drawable.icon_tick, shadowOf(tick.getDrawable()).getCreatedFromResId());
        View bar = grid.getChildAt(0).findViewById(R.id.progress_bar_grid_view);
        grid.getChildAt(0).findViewById(R.id.program_collection_click).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // 700 ms runs past the half second, so the bar is invisible again.
        StartApp.settle(700);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        // Rebinding child 0's view for position 1 must drop the add icon's listener, so a reused
        // cell showing a collected programme takes no tap.
        View reused = grid.getAdapter().getView(1, grid.getChildAt(0), grid);
        assertFalse(reused.findViewById(R.id.program_collection_click).hasOnClickListeners());
        db.clearPrograms();
    }

    @Test
    public void detailShowsProgramAndItsDescription() {
        // The programme travels as an extra; the title shows its name and the info text ends with
        // its description.
        Activity a = open(DetailActivity.class, new Intent().putExtra(DetailActivity.EXTRA_TABLE, program("Old", "d1")));
        StartApp.shoot(a);
        assertEquals("Old", ((TextView) a.findViewById(R.id.title_view)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.info_text)).getText().toString().endsWith("desc of Old"));
    }

    /**
     * RootActivity hands the conf source on to the doubao welcome once; both then end in their
     * startNextActivity/gotoNextActivity, which throw in this code.
     */
    @Test
    public void doubaoRootAndWelcome() throws InterruptedException {
        // The first start hands on to WelcomeActivity with the source extra; a second start must
        // throw IllegalArgumentException out of open.
        open(RootActivity.class, new Intent());
        Intent w = nextStarted();
        assertEquals(WelcomeActivity.class.getName(), className(w));
        assertTrue(w.hasExtra(RootActivity.SOURCE_TYPE));
        try {
            open(RootActivity.class, new Intent());
            fail("second start went on");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().startsWith("unHandled sourceType"));
        }

        // -1 is ConnectivityManager.TYPE_NONE, so the welcome screen shows a dialog when it is set
        // up with no network.
        StartApp.setNetwork(-1);
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, w).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The exception is thrown on a background thread, so a default handler catches it; the
        // earlier handler is put back in finally.
        final AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                thrown.set(e);
            }
        });
        try {
            StartApp.setNetwork(ConnectivityManager.TYPE_WIFI);
            // Pausing and resuming with Wi-Fi lets the screen go on; the loop polls up to 50 × 100
            // ms = 5 seconds for the throw.
            welcome.pause().resume();
            for (int i = 0; i < 50 && thrown.get() == null; i++) {
                Thread.sleep(100);
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        assertTrue(String.valueOf(thrown.get()), thrown.get() instanceof IllegalArgumentException);
    }

    /** TDPlayer's native libraries don't exist here; its class initialisation fails, uncaught. */
    @Test
    public void tdPlayerOpensAndFailsOnlyWhenItLoadsTheNativePlayer() {
        // Without data the screen only lays out its video view.
        Activity a = open(TdPlayerActivity.class, new Intent());
        assertNotNull(a.findViewById(R.id.lib_video_view));
        try {
            // With a data URI the screen loads the native player, and the error escapes open.
            open(TdPlayerActivity.class, new Intent().setData(Uri.parse("http://api.eltevel.com/v.flv")));
            fail("TDPlayer loaded");
        } catch (LinkageError e) {
            // UnsatisfiedLinkError on first use, NoClassDefFoundError afterwards
        }
    }

    @Test
    public void pickVideoHandsThePickToTdPlayerAndMp4DemoPlaysItsFile() {
        Activity pick = open(PickVideoActivity.class, new Intent());
        ShadowActivity.IntentForResult chooser = shadowOf(pick).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals("video/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Uri video = Uri.parse("file:///sdcard/a.flv");
        // A result carrying a file URI makes the picker start TdPlayerActivity with that URI and
        // finish itself.
        shadowOf(pick).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(video));
        Intent player = nextStarted();
        assertEquals(TdPlayerActivity.class.getName(), className(player));
        assertEquals(video, player.getData());
        assertTrue(pick.isFinishing());

        Activity mp4 = open(AutoSaveRestoreMp4PlayerActivity.class, new Intent());
        // The MP4 demo's content has a VideoView as its first child, set to a fixed file path.
        VideoView v = (VideoView) ((ViewGroup) mp4.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///sdcard/1.mp4", shadowOf(v).getVideoPath());
    }

    /**
     * Opened after the tracker's first timed run (which clears ISAPPSTART) it must not schedule the
     * running task again. The send buttons (fixed address 203.0.113.64) are not clicked.
     */
    @Test
    public void trackerDemoStartsTrackerAndStoresItsEvent() {
        // ISAPPSTART is static, so it is set before the activity is built; setup runs create,
        // start and resume.
        BaseTracker.ISAPPSTART = false;
        Robolectric.buildActivity(YKAnTrackerActivity.class).setup();
        boolean found = false;
        // Scans every stored record; found |= keeps found true once any record has the demo's
        // name, page and type.
        for (DataStat s : BaseTracker.sqLiteManager.getAllStat()) {
            found |= "name".equals(s.name) && "pageName".equals(s.page) && "A3000".equals(s.type);
        }
        assertTrue(found);
    }
}

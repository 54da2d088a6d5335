/*
 * Robolectric tests drive the store's manage screen, opened from the home bottom bar, and check
 * its three grids: subscriptions, downloads in progress and installed apps. Each test first seeds
 * the backing state: the collection table, rows in the DownloadManager, or a package in the shadow
 * package manager. It then opens the screen through manage() and acts with taps, long presses and
 * dialog confirmations. Its assertions cover both the grid contents and the stores behind them.
 * The @Before method rebuilds the PackageChecker singleton for each test's application and empties
 * the collection table, so no subscription carries over between tests. The download test also
 * fetches the download URL itself to compare the resumed file byte for byte.
 */
package com.eltevel.videostore.manage;

import static com.eltevel.videostore.manage.HistoryTest.confirm;
import static com.eltevel.videostore.manage.HistoryTest.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.eltevel.doubao.model.entity.ProgramHistoryEntity;
import com.eltevel.doubao.model.entity.SourceSiteEntity;
import com.eltevel.doubao.update.ApkFileProvider;
import com.eltevel.videostore.PackageChecker;
import com.eltevel.videostore.R;
import com.eltevel.videostore.VSApplication;
import com.eltevel.videostore.activity.ManageActivity;
import com.eltevel.videostore.db.ProviderImplEx;
import com.eltevel.videostore.download.fw.DownloadManager;
import com.eltevel.videostore.entity.DownloadEntity;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.start.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.DataInputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Manage from the bottom bar: subscriptions, downloads and installed apps of the store. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ManageTest {
    /**
     * Package the installed-app test puts into the shadow package manager; the launch and
     * uninstall intents must name it. Its trailing number is the same one moonCat() uses as its
     * source id.
     */
    private static final String PKG = "com.eltevel.doubao.vs_1_1_4004";
    /**
     * 100 * 1024 = 102400 bytes, the prefix already on disk before the resume; the resumed
     * download must keep these bytes and fill the file from this offset on.
     */
    private static final int PART = 100 * 1024;

    private final StartApp start = new StartApp();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void deviceWithSdCard() throws Exception {
        // Marks external storage as mounted, matching the method's name, before any download path
        // is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Cleared so a download the test starts is not queued behind another; the download test
        // sets it true for a moment to see the waiting label.
        VSApplication.isAsyncDownloadRunning = false;
        // The checker and the provider are made once per process: this test's application owns the
        // checker, and earlier tests' subscriptions go.
        Field f = PackageChecker.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        // Nulling the static field makes the next getInstance build a fresh checker bound to this
        // test's application.
        f.set(null, null);
        PackageChecker.getInstance(app);
        ProviderImplEx.getInstance("tbl_collection").clearPrograms();
    }

    /** The catalogue's 月光猫, a store row with an app download URL, as StoreTableParser makes it. */
    private static DownloadEntity moonCat() {
        DownloadEntity e = new DownloadEntity();
        e.setProgramName("月光猫");
        e.setChannelID("动漫");
        e.setCoverUrl("http://api.eltevel.com/img/poster-dm04_120x160.png");
        e.setSourceType(1);
        e.setSourceId(4004);
        // The same URL is later read directly with java.net.URL, so the test compares the file
        // against exactly what this address serves.
        e.setDownloadUrl("http://api.eltevel.com/apk/app3.apk");
        // as the detail page gives the program it downloads: its chosen site
        ProgramHistoryEntity h = new ProgramHistoryEntity();
        SourceSiteEntity site = new SourceSiteEntity();
        site.sourceSite = "优酷";
        h.setNewSiteData(site);
        e.setDefaultSourceEntity(h);
        return e;
    }

    /**
     * Expects that tapping the manage button starts exactly the next activity read by started();
     * anything started in between would make the class assertion fail.
     */
    private Activity manage() {
        HistoryTest.home(start).findViewById(R.id.bar_manage).performClick();
        Intent i = started();
        // The flag check shows the manage screen is reordered to the front rather than stacked as
        // a new copy.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        Activity manage = start.open(i);
        assertEquals(ManageActivity.class, manage.getClass());
        return manage;
    }

    private static View cell(GridView g, int i) {
        // Builds a fresh cell from the adapter with no recycled view, so labels reflect the
        // adapter's current data even if the grid has not laid out again.
        return g.getAdapter().getView(i, null, g);
    }

    private static void longPress(GridView g, int i) {
        g.getOnItemLongClickListener().onItemLongClick(g, cell(g, i), i, 0);
    }

    private static String label(GridView g, int i) {
        return ((TextView) cell(g, i).findViewById(R.id.manage_item_name)).getText().toString();
    }

    private static void waitForState(DownloadEntity e, int state) {
        // Polls at most 100 times, 100 ms each, so about 10 s; the state is re-read on every pass
        // because the download runs off the test thread.
        for (int i = 0; i < 100 && e.getmDownloadState() != state; i++) {
            StartApp.settle(100);
        }
        // A further 300 ms lets the UI catch up with the state change before the assertion; if the
        // state never arrives the assertEquals fails.
        StartApp.settle(300);
        assertEquals(state, e.getmDownloadState());
    }

    private static byte[] read(File f, int from, int to) throws Exception {
        // Reads the half-open range [from, to); for example read(apk, 0, PART) returns 102400
        // bytes, and readFully throws if the file is shorter.
        byte[] b = new byte[to - from];
        try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
            raf.seek(from);
            raf.readFully(b);
        }
        return b;
    }

    /** Showing a new episode and opening the detail from here: HomeTest's bottom-bar test. */
    @Test
    public void subscriptionIsRemovedOnLongPress() {
        ProgramEntity p = HistoryTest.program("tv01", 2001, "家有儿女", "电视剧", "2");
        ProviderImplEx.getInstance("tbl_collection").insertProgram(p);

        Activity manage = manage();
        GridView collected = (GridView) manage.findViewById(R.id.manage_grid_collected);
        assertEquals(1, collected.getCount());
        longPress(collected, 0);
        confirm();
        assertEquals(0, collected.getCount());
        // Checks the removal reached the table, not only the grid's adapter.
        assertTrue(ProviderImplEx.getInstance("tbl_collection").queryProgram().isEmpty());
    }

    @Test
    public void pausedDownloadResumesWithRangeOffersInstallAndRemoveAllDeletesIt() throws Exception {
        // A download paused at PART bytes, as the app leaves it: the file has its full length.
        DownloadEntity paused = moonCat();
        File apk = new File(paused.getFilePath(app));
        // A sibling file in the same folder that belongs to no task; remove-all must leave it in
        // place.
        File other = new File(apk.getParentFile(), "app7.apk");
        byte[] head = new byte[PART];
        Arrays.fill(head, (byte) 0x5A);
        try (RandomAccessFile raf = new RandomAccessFile(apk, "rw")) {
            // The length is set before writing, so the file is 262144 bytes with 0x5A in the first
            // 102400 and zeros after, like a file the app had already sized.
            raf.setLength(256 * 1024);
            raf.write(head);
        }
        other.createNewFile();
        // State 4, position PART and max 256 KiB describe the row as the app would store it
        // mid-download.
        paused.setmDownloadState(4);
        paused.setmPosition(PART);
        paused.setmMax(256 * 1024);
        DownloadManager.getInstance().insert2Downloading(paused);
        final List<Integer> progress = new ArrayList<Integer>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records the "progress" extra of every broadcast with this action, or -1 when it
                // is absent; later the list must contain 100.
                progress.add(intent.getIntExtra("progress", -1));
            }
        }, new IntentFilter("com.eltevel.videostore"));

        Activity manage = manage();
        GridView downloading = (GridView) manage.findViewById(R.id.manage_grid_installing);
        Button all = (Button) manage.findViewById(R.id.btn_pause_all);
        assertEquals(1, downloading.getCount());
        assertEquals(manage.getString(R.string.click2download), label(downloading, 0));
        assertEquals(manage.getString(R.string.continue_all), all.getText().toString());

        // Continue all while another download runs: it waits; tapping it pauses it again.
        VSApplication.isAsyncDownloadRunning = true;
        all.performClick();
        assertEquals(manage.getString(R.string.waiting), label(downloading, 0));
        assertEquals(manage.getString(R.string.pause_all), all.getText().toString());
        // A tap on the waiting row takes it back to state 4, and the flag is cleared before the
        // real resume.
        downloading.performItemClick(cell(downloading, 0), 0, 0);
        assertEquals(4, paused.getmDownloadState());
        VSApplication.isAsyncDownloadRunning = false;

        // The detail page continues it with its own copy of the store row.
        DownloadManager.getInstance().downloadOrInstallOrLaunch(manage, null, moonCat(), null, true);
        waitForState(paused, 8);
        byte[] whole = new byte[256 * 1024];
        try (DataInputStream in = new DataInputStream(new URL(paused.getDownloadUrl()).openStream())) {
            in.readFully(whole);
        }
        // Equal lengths plus the next two checks prove a resume: bytes 0 to 102399 are still the
        // original 0x5A bytes, and bytes 102400 to 262143 equal the server's bytes from that
        // offset.
        assertEquals(whole.length, apk.length());
        assertArrayEquals(head, read(apk, 0, PART));
        assertArrayEquals(Arrays.copyOfRange(whole, PART, whole.length), read(apk, PART, whole.length));
        assertTrue(progress.contains(100));
        assertEquals("月光猫", label(downloading, 0));
        StartApp.shoot(manage);

        // Finished: the download offers the package installer, and so does a tap.
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        downloading.performItemClick(cell(downloading, 0), 0, 0);
        // The tap's intent carries the content URI that ApkFileProvider gives for the same file.
        assertEquals(ApkFileProvider.getUri(apk), started().getData());

        // Remove all, with a second task whose file is not made yet: no other file goes.
        DownloadEntity queued = moonCat();
        queued.setProgramName("小熊猫阿宝");
        queued.setSourceId(4001);
        queued.setDownloadUrl("http://api.eltevel.com/apk/app5.apk");
        queued.setmDownloadState(4);
        DownloadManager.getInstance().insert2Downloading(queued);
        assertEquals(2, downloading.getAdapter().getCount());
        manage.findViewById(R.id.btn_remove_all).performClick();
        confirm();
        assertEquals(0, downloading.getCount());
        assertTrue(DownloadManager.getInstance().getDownloadingDatas().isEmpty());
        // The finished apk is deleted while the unrelated sibling survives.
        assertFalse(apk.exists());
        assertTrue(other.exists());
    }

    @Test
    public void installedAppLaunchesShowsNewVersionAndOffersDetailOrUninstall() throws Exception {
        DownloadEntity done = moonCat();
        // The row is stored as finished (state 8), and the matching package is then installed with
        // versionCode 2.
        done.setmDownloadState(8);
        DownloadManager.getInstance().insert2Downloading(done);
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.versionCode = 2;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The package-added broadcast plus a short settle let the app's receivers see the install
        // before the screen opens.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        StartApp.settle(100);

        Activity manage = manage();
        StartApp.shoot(manage);
        GridView installed = (GridView) manage.findViewById(R.id.manage_grid_installed);
        assertEquals(1, installed.getCount());
        // The finished row now shows under installed apps and no longer under downloads.
        assertEquals(0, ((GridView) manage.findViewById(R.id.manage_grid_installing)).getCount());
        // The marker the test name calls the new version is visible on the installed cell.
        assertEquals(View.VISIBLE, cell(installed, 0).findViewById(R.id.manage_item_installed_new_count).getVisibility());

        installed.performItemClick(cell(installed, 0), 0, 0);
        Intent launch = started();
        assertEquals(PKG, launch.getComponent().getPackageName());
        assertEquals("com.eltevel.doubao.activity.SoKuActivity", launch.getComponent().getClassName());
        // The launch targets SoKuActivity inside PKG and flags that it came from the video store.
        assertTrue(launch.getBooleanExtra("com.eltevel.doubao_EXTRA_LAUNCH_DOUBAO_FROM_VIDEOSTORE", false));

        longPress(installed, 0);
        // Item 0 of the long-press dialog opens the same activity; item 1, after confirmation,
        // asks the system to uninstall PKG.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("com.eltevel.doubao.activity.SoKuActivity", started().getComponent().getClassName());
        longPress(installed, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        confirm();
        Intent uninstall = started();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + PKG, uninstall.getDataString());
    }
}

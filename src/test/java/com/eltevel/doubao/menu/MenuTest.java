/*
 * Drives the app under Robolectric from the launcher to the store home, then uses each
 * options-menu item and checks the screens it opens, the activity starts it queues, the tracker's
 * store and the request bodies the stub server records per route. Tests read a route's recorded
 * count before acting, so a check needs a new request and not one left over from an earlier test.
 * A shared StartApp launches screens, hands them out in order through next() and lets posted work
 * run through settle(). Process-wide state that a test swaps, such as the tracker's static store
 * and the HTTP proxy system properties, is put back in finally blocks.
 */
package com.eltevel.doubao.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltevel.android.fw.activity.LogcatActivity;
import com.eltevel.android.fw.activity.PropertiesActivity;
import com.eltevel.android.fw.application.FileHierachySpec;
import com.eltevel.doubao.activity.AboutActivity;
import com.eltevel.doubao.activity.PageActivity;
import com.eltevel.doubao.ad.AdView;
import com.eltevel.doubao.update.UpdateActivity;
import com.eltevel.stubserver.StubServer;
import com.eltevel.videostore.PackageChecker;
import com.eltevel.videostore.R;
import com.eltevel.videostore.activity.FeedbackActivity;
import com.eltevel.videostore.activity.StoreCategoryActivity;
import com.eltevel.videostore.start.StartApp;
import com.youku.YKAnTracker.BaseTracker;
import com.youku.YKAnTracker.YKAnTrackerActivity;
import com.youku.YKAnTracker.data.DataStat;
import com.youku.YKAnTracker.db.dao.SQLiteManager;
import com.youku.YKAnTracker.http.HttpUnitil;
import com.youku.YKAnTracker.runnable.MyTime;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipInputStream;

/** The options menu of every screen and what it leads to, from the start command against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {

    /**
     * One StartApp per test instance; its screens list collects the activities it opened, which
     * the quit test checks one by one.
     */
    private final StartApp mStart = new StartApp();

    private final Application mApp = RuntimeEnvironment.getApplication();

    /** A new process each test: the package checker (closed by a quit) belongs to this test's application. */
    @Before
    public void freshPackageChecker() throws Exception {
        // Clears the private static singleton by reflection, so getInstance builds a new checker
        // bound to mApp instead of reusing one from an earlier test, possibly closed by that
        // test's quit.
        Field f = PackageChecker.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
        PackageChecker.getInstance(mApp);
    }

    /** Launcher to home, past the first-launch guide. */
    private Activity home() {
        // Setting the first-install flag in these named preferences skips the guide, so the first
        // screen after launch is the store home asserted below.
        mApp.getSharedPreferences("vsSharedPref", 0).edit().putBoolean("vsFirstInstall", true).commit();
        // The network type is set before launching so that start-up sees Wi-Fi.
        StartApp.setNetwork(ConnectivityManager.TYPE_WIFI);
        mStart.launch();
        Activity home = mStart.next();
        assertEquals(StoreCategoryActivity.class, home.getClass());
        return home;
    }

    /** Opens the screen's options menu as the window does and picks an item; null when the menu lacks it. */
    private static MenuItem menu(Activity a, int item) {
        // RoboMenu takes the place of the window's panel menu; create and then prepare follow the
        // order the window uses, and both must return true for a menu to show.
        Menu menu = new RoboMenu(a);
        assertTrue(a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
        assertTrue(a.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu));
        MenuItem it = menu.findItem(item);
        if (it != null) {
            // Selecting through onMenuItemSelected with the options-panel feature reaches the
            // screen's item handling as a real tap would; the 300 ms settle lets posted work and
            // started screens run before the caller checks them.
            a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, it);
            StartApp.settle(300);
        }
        // Null is returned, and nothing is selected, when the prepared menu has no such item; the
        // developer test relies on this.
        return it;
    }

    @Test
    public void quitAsksClosesTheAppAndItsEventIsUploadedLater() throws Exception {
        Activity home = home();
        assertNotNull(menu(home, R.id.quit));
        // The quit item only shows a confirm dialog, so home must still be open while that dialog
        // is showing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing() && !home.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle(300);
        for (Activity a : mStart.screens) {
            assertTrue(a + " stays open", a.isFinishing());
        }
        // the exit event is queued in the tracker's store; its timer task uploads the store as a zip
        assertTrue(types(BaseTracker.sqLiteManager.getAllStat()).contains("A1002"));
        // The count before the timer task runs is kept so the check below needs a fresh upload.
        int sent = StubServer.received("/sdk/tracker/file.json").size();
        // The timer task is run directly on this thread instead of waiting for its schedule.
        new MyTime(mApp).run();
        List<String> files = StubServer.received("/sdk/tracker/file.json");
        assertTrue("no upload", files.size() > sent);
        // The newest recorded body is the upload just made; unzip pulls the JSON text out of its
        // zip part.
        assertTrue(unzip(files.get(files.size() - 1)).contains("\"type\":\"A1002\""));
        assertTrue("the store is kept after the upload", BaseTracker.sqLiteManager.getAllStat().isEmpty());

        // an event stored while an upload is on its way waits for the next one
        SQLiteManager store = BaseTracker.sqLiteManager;
        // This replacement store adds an A1003 record right after each read, so a record lands
        // between the upload's read and its clearing of the store; since sqLiteManager is static
        // and shared, the original is put back in finally.
        BaseTracker.sqLiteManager = new SQLiteManager(mApp) {
            @Override
            public synchronized List<DataStat> getAllStat() {
                List<DataStat> read = super.getAllStat();
                DataStat late = new DataStat();
                late.type = "A1003";
                add(late);
                return read;
            }
        };
        try {
            new MyTime(mApp).run();
        } finally {
            BaseTracker.sqLiteManager = store;
        }
        // The original store holds only the late record; types writes each type followed by a
        // space, so one record gives "A1003 ".
        assertEquals("A1003 ", types(store.getAllStat()));
    }

    @Test
    public void upgradeAsksServerDownloadsAndInstalls() throws IOException {
        Activity home = home();
        assertNotNull(menu(home, R.id.upgrade));
        // The menu item starts UpdateActivity, which is taken from StartApp's queue of started
        // screens.
        Activity update = mStart.next();
        assertEquals(UpdateActivity.class, update.getClass());
        // The 1000 ms settle gives the update check time to get its answer from the stub server.
        StartApp.settle(1000);
        StartApp.shoot(update);
        assertTrue("the update screen closed itself", !update.isFinishing());
        assertEquals("视频商店有更新", text(update, R.id.content_text));
        ProgressBar bar = (ProgressBar) update.findViewById(R.id.progressBar);
        // The positive button starts the download; 2000 ms is allowed for it to finish.
        update.findViewById(R.id.positiveButton).performClick();
        StartApp.settle(2000);
        // The package is 256 * 1024 = 262144 bytes: the bar's maximum and the saved file's length
        // must both equal it, and a progress equal to the maximum shows the download ran to its
        // end.
        assertEquals(256 * 1024, bar.getMax());
        assertEquals(bar.getMax(), bar.getProgress());
        Intent install = shadowOf(mApp).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The content URI's path is the file's own path, so a File built from it names the saved
        // package.
        File apk = new File(install.getData().getPath());
        assertEquals("videostore_2_3_0.apk", apk.getName());
        assertEquals(256 * 1024, apk.length());
        // the installer reads the private file through the app's provider
        assertEquals("content", install.getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Opening the URI through the resolver goes to the app's provider, which opens only files
        // in the update or download folder, read-only; the descriptor's size must match the
        // download.
        assertEquals(256 * 1024, mApp.getContentResolver().openFileDescriptor(install.getData(), "r").getStatSize());
        assertTrue("the app stays open", home.isFinishing() && update.isFinishing());
    }

    @Test
    public void forcedUpgradeKeepsBackAndQuitCloses() {
        Activity home = home();
        // as PageActivity.forceUpdate asks it for a level-2 answer of the update check
        Intent force = new Intent(home, UpdateActivity.class)
                .setData(Uri.parse("http://api.eltevel.com/apk/videostore_2_3_0.apk"))
                .putExtra(UpdateActivity.EXTRA_DIALOG_MODE, true).putExtra(UpdateActivity.EXTRA_FORCE_UPDATE, true)
                .putExtra(UpdateActivity.EXTRA_UPDATE_TITLE, "发现新版本").putExtra(UpdateActivity.EXTRA_UPDATE_DESC, "播放更流畅");
        // The intent carries the package URL as data, plus dialog mode, force, title and
        // description, so the screen opens straight in its forced form without an update check.
        Activity update = mStart.open(force);
        assertTrue(text(update, R.id.content_text).contains("播放更流畅"));
        // In forced mode the negative button is labelled with the quit string.
        assertEquals(update.getString(R.string.quit), text(update, R.id.negativebutton));
        // Both the down and the up event are sent because Android handles Back on key up; the
        // screen must stay open after the pair.
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue("Back left the forced update", !update.isFinishing());
        // Quit must finish the home screen as well as the update screen.
        update.findViewById(R.id.negativebutton).performClick();
        assertTrue("quit left the app open", home.isFinishing() && update.isFinishing());
    }

    @Test
    public void feedbackRefusesEmptyPostsFilledAndFollowOpensSocialPage() throws Exception {
        Activity home = home();
        assertNotNull(menu(home, R.id.feedback));
        Activity form = mStart.next();
        assertEquals(FeedbackActivity.class, form.getClass());
        // Posts already recorded for the feedback route, so the wait below looks for exactly one
        // more.
        int sent = StubServer.received("/feedback/commenfeedback").size();
        // With both fields empty the commit is refused with the empty-feedback toast, and no post
        // is sent.
        form.findViewById(R.id.feedback_commit).performClick();
        assertEquals(form.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        // nanoTime makes the note unique, so the body matched below belongs to this run.
        String note = "画面很清楚 " + System.nanoTime();
        ((TextView) form.findViewById(R.id.feedback_content)).setText(note);
        ((TextView) form.findViewById(R.id.feedback_mail)).setText("me@example.com");
        StartApp.shoot(form);
        form.findViewById(R.id.feedback_commit).performClick();
        assertEquals(form.getString(R.string.feedback_ok), ShadowToast.getTextOfLatestToast());
        // the post runs on a thread of its own
        List<String> got = StubServer.received("/feedback/commenfeedback");
        // Polls for up to 5 seconds, settling 100 ms each time, until the count grows, because the
        // post is sent from another thread.
        for (long end = System.currentTimeMillis() + 5000; got.size() == sent && System.currentTimeMillis() < end; ) {
            StartApp.settle(100);
            got = StubServer.received("/feedback/commenfeedback");
        }
        assertEquals(sent + 1, got.size());
        // The recorder keeps each byte as one ISO-8859-1 char; encoding back that way restores the
        // raw bytes, which are read as UTF-8 so the Chinese note survives, and the form encoding
        // is then undone.
        String body = URLDecoder.decode(new String(got.get(sent).getBytes("ISO-8859-1"), "UTF-8"), "UTF-8");
        // The body is one content field: a bracketed tag, then the note, the mail address and more
        // fields joined by bars, ending with the package name and 1.
        assertTrue(body, body.startsWith("content=[doubao_android_1.0]" + note + "|me@example.com|"));
        assertTrue(body.endsWith("|com.eltevel.videostore|1"));
        // The follow button starts a view of the social page URL.
        form.findViewById(R.id.btn_feedback_focus).performClick();
        assertEquals("http://social.example/app_account", shadowOf(mApp).getNextStartedActivity().getDataString());
    }

    @Test
    public void adAsksTheAdRouteShowsItsImageAndOpensItsLink() {
        Activity home = home();
        // the only AdView of the app: the forced-update dialog shows it once its download has started
        home.showDialog(PageActivity.DIALOG_UPDATE_FOURCE);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle(1500);
        // find searches the dialog's decor view depth first for the first AdView.
        AdView ad = find(dialog.getWindow().getDecorView(), AdView.class);
        assertEquals(View.VISIBLE, ad.getVisibility());
        BitmapDrawable image = (BitmapDrawable) ((ImageView) ad.findViewById(R.id.admod)).getDrawable();
        assertEquals("not the server's 480x72 banner", 480, image.getBitmap().getWidth());
        // Drains every queued start, so the intent read after the tap is the ad's.
        while (shadowOf(mApp).getNextStartedActivity() != null) {
            // the update download the dialog's button handed to the browser
        }
        ad.performClick();
        Intent open = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://promo-alt.example/u/1000000001", open.getDataString());
    }

    @Test
    public void developerScreensShowAboutEditPropertiesAndShowLogs() throws Exception {
        Activity home = home();
        // Each null means the prepared menu has no such item, so these screens are opened by
        // explicit intents below.
        assertNull("release builds have no developer items", menu(home, R.id.about));
        assertNull(menu(home, R.id.developer));
        assertNull(menu(home, R.id.logcat));
        Activity about = mStart.open(new Intent(home, AboutActivity.class));
        StartApp.shoot(about);
        String text = text(about, R.id.about);
        assertTrue(text, text.contains("packageName: com.eltevel.videostore\nversionName: 1.0\nversionCode: 1"));
        assertTrue(text, text.contains("\nchannel: videostore") && text.contains("\nkey: ..."));
        // the about screen's crazy clicker leads to the properties editor
        for (int i = 0; i < 477; i++) {
            long t = SystemClock.uptimeMillis();
            about.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            about.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        Activity editor = mStart.next();
        assertEquals(PropertiesActivity.class, editor.getClass());
        StartApp.shoot(editor);
        // The editor's first EditText holds the properties text, prefilled with a template.
        TextView field = find(editor.getWindow().getDecorView(), android.widget.EditText.class);
        assertTrue(field.getText().toString().startsWith("# properties (java) template for tweaking app"));
        // Appending a line and pressing the first Button saves and closes the editor; the saved
        // default properties must then carry update.level=2.
        field.append("update.level=2\n");
        find(editor.getWindow().getDecorView(), android.widget.Button.class).performClick();
        assertTrue(editor.isFinishing());
        Properties saved = PropertiesActivity.getDefaultProperties(mApp);
        assertEquals("2", saved.getProperty("update.level"));

        // A crash file is written into the external log folder before LogcatActivity opens, so the
        // screen shows it under a header with its name.
        File log = new File(FileHierachySpec.getInstance().getExtLogDirPath(), "crash.txt");
        log.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write("java.lang.IllegalStateException: boom\n".getBytes("UTF-8"));
        }
        Activity logs = mStart.open(new Intent(home, LogcatActivity.class));
        StartApp.shoot(logs);
        assertTrue(text(logs, R.id.logs).contains("==== crash.txt ====\njava.lang.IllegalStateException: boom"));
    }

    @Test
    public void trackerDemoPostsToTheProxyOnThisMachineNotToItsFixedAddress() throws Exception {
        // Port 0 lets the system pick a free port; binding to loopback keeps the proxy on this
        // machine.
        final ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        final List<String> lines = new CopyOnWriteArrayList<String>();
        // A minimal proxy thread: it records each request line, reads the headers for
        // Content-Length, skips the body and answers 200 with an empty body; it ends when accept
        // fails, which closing the socket in finally brings about.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try (Socket s = proxy.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
                        lines.add(in.readLine());
                        int length = 0;
                        for (String h = in.readLine(); h != null && !h.isEmpty(); h = in.readLine()) {
                            // "content-length:" is 15 characters long, so substring(15) is the
                            // number after the colon; headers without it keep the earlier value.
                            length = h.toLowerCase().startsWith("content-length:") ? Integer.parseInt(h.substring(15).trim()) : length;
                        }
                        in.skip(length);
                        s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }).start();
        // The old values are kept so restore can put them back or clear them.
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + proxy.getLocalPort());
        try {
            // without this the demo's client would go to 203.0.113.64: nothing may be clicked then
            assertEquals(new HttpHost("127.0.0.1", proxy.getLocalPort()),
                    HttpUnitil.getHttpParams().getParameter(ConnRoutePNames.DEFAULT_PROXY));
            // Clicking the demo's first button sends its posts through the proxy.
            Activity demo = mStart.open(new Intent(mApp, YKAnTrackerActivity.class));
            demo.findViewById(R.id.button1).performClick();
            List<String> posts = new ArrayList<String>();
            // Waits up to 10 seconds, rebuilding the list from the recorded lines every 50 ms,
            // until three demo posts have arrived; a request sent through a proxy has the absolute
            // URL in its request line.
            for (long end = System.currentTimeMillis() + 10000; posts.size() < 3 && System.currentTimeMillis() < end; ) {
                Thread.sleep(50);
                posts.clear();
                for (String line : lines) {
                    if (line.contains("/sdk/demo/")) {
                        posts.add(line);
                    }
                }
            }
            assertEquals(3, posts.size());
            for (String line : posts) {
                assertTrue(line, line.startsWith("POST http://203.0.113.64/sdk/demo/data.json?pid=PID_PLACEHOLDER"));
            }
        } finally {
            restore("http.proxyHost", host);
            restore("http.proxyPort", port);
            proxy.close();
        }
    }

    /**
     * A null old value means the property was unset, so it is cleared; setProperty throws on a
     * null value.
     */
    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The first view of the class in the tree. */
    private static <T extends View> T find(View v, Class<T> cls) {
        // The view itself is returned when it matches; otherwise children are searched in order
        // and the first match found depth first wins; null when none matches.
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each record's type is followed by one space; an empty list gives an empty string.
     */
    private static String types(List<DataStat> stats) {
        StringBuilder sb = new StringBuilder();
        for (DataStat s : stats) {
            sb.append(s.type).append(' ');
        }
        return sb.toString();
    }

    /** The text inside the zip of a multipart body (recorded byte for byte). */
    private static String unzip(String multipart) throws Exception {
        // The zip starts after the blank line that ends the text.zip part's headers: indexOf finds
        // the "\r\n\r\n" and 4 more skips it; the part ends at the CRLF before the last boundary.
        int start = multipart.indexOf("\r\n\r\n", multipart.indexOf("filename=\"text.zip\"")) + 4;
        // ISO-8859-1 turns each char back into one byte, so the zip bytes come back unchanged.
        byte[] zip = multipart.substring(start, multipart.lastIndexOf("\r\n--")).getBytes("ISO-8859-1");
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
        assertNotNull(in.getNextEntry());
        // The \A delimiter makes next() return the whole first entry as one string.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }
}

/*
 * Plays programs end to end under Robolectric: a detail screen is built from an intent, its
 * buttons are clicked, and the player activity the app starts next is built and checked against
 * the stub server's addresses. A create listener collects the shadow of every MediaPlayer the app
 * makes, so played can tell whether a url was ever set as a data source; media registers that
 * url's duration beforehand. open builds an activity and then settles the app's background work,
 * so each step sees the results of the last one. next asserts which activity was started before
 * opening it.
 */
package com.eltevel.doubao.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltevel.android.fw.model.ambassador.impl.TudouHttpClient;
import com.eltevel.android.mediaplayer.BaseVideoView;
import com.eltevel.doubao.activity.RootPlayerActivity;
import com.eltevel.doubao.activity.SoKuActivity;
import com.eltevel.doubao.activity.TudouPlayerActivity;
import com.eltevel.doubao.activity.WebViewPlayActivity;
import com.eltevel.doubao.activity.YoukuPlayerActivity;
import com.eltevel.doubao.model.db.ProviderImpl;
import com.eltevel.doubao.model.entity.PlayAddressEntity;
import com.eltevel.doubao.model.entity.ProgramHistoryEntity;
import com.eltevel.stubserver.StubServer;
import com.eltevel.videostore.R;
import com.eltevel.videostore.db.ProviderImplEx;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.start.StartApp;
import com.youku.YKAnTracker.TrackerEvent;

import org.apache.http.params.CoreProtocolPNames;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The players, started from the detail screen's play button on the replacement server's data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerTest {
    /**
     * Prefix of the stub server's media urls; media appends a name and .mp4 to it.
     */
    private static final String MEDIA = "http://api.eltevel.com/media/";
    /**
     * User-agent string that two tests store in preferences; one test expects it back on the HTTP
     * client.
     */
    private static final String UA = "stagefright/1.2 (Linux;Android 4.0.4)";
    /**
     * Synchronized because players may be created on threads other than the test's; played also
     * locks it while iterating, which a synchronized list requires.
     */
    private final List<ShadowMediaPlayer> mPlayers = Collections.synchronizedList(new ArrayList<ShadowMediaPlayer>());
    private Application mApp;

    @Before
    public void setUp() {
        StubServer.ensureStarted();
        // Makes the app see a Wi-Fi connection before any screen is opened.
        StartApp.setNetwork(ConnectivityManager.TYPE_WIFI);
        mApp = RuntimeEnvironment.getApplication();
        // The listener is static but records into this instance's list, and JUnit makes a new
        // instance per test, so each test starts with an empty mPlayers.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(android.media.MediaPlayer mp, ShadowMediaPlayer shadow) {
                mPlayers.add(shadow);
            }
        });
    }

    @After
    public void tearDown() {
        TrackerEvent.stopSession(); // the app's process ends here: no tracker upload into the next test
    }

    @Test
    public void youkuPlaysSavesPositionWhenLeftAndResumesThere() {
        // A 600000 ms clip, long enough to keep playing through the 3000 ms settle before the
        // player is left.
        String url = media("ykmv01a-3gphd", 600000);
        ActivityController<? extends Activity> detail = detail("mv01", "电影", "长河落日");
        detail.get().findViewById(R.id.playButton).performClick();
        ActivityController<? extends Activity> player = next(YoukuPlayerActivity.class);
        BaseVideoView video = (BaseVideoView) player.get().findViewById(R.id.video_view);
        assertTrue("plays the url the server gave", video.isPlaying() && played(url));
        StartApp.shoot(player.get());
        // Playing must already have written the album to tbl_history while the player is still
        // open.
        assertEquals("recorded in History", "mv01", ProviderImplEx.getInstance("tbl_history").queryProgram().get(0).getAlbumId());

        // Lets 3000 ms of playing pass, so the saved position is past the 1000 ms the check below
        // needs.
        StartApp.settle(3000);
        // Runs the player through pause, stop and destroy, as leaving it would; the position must
        // be written somewhere on this path.
        player.pause().stop().destroy();
        // Looked up by the video code that begins the url name; watchedPosition gives -1 when no
        // row exists, which fails the check.
        int saved = watchedPosition("ykmv01a");
        assertTrue("position saved when left: " + saved, saved > 1000);

        // A second click on the same detail screen: the new player must start at or after the
        // saved position.
        detail.get().findViewById(R.id.playButton).performClick();
        video = (BaseVideoView) next(YoukuPlayerActivity.class).get().findViewById(R.id.video_view);
        assertTrue("resumes where left", video.isPlaying() && video.getCurrentPosition() >= saved);

        // Pausing and resuming the detail screen runs its resume path again; after two plays the
        // collect tip must show there.
        detail.pause().resume();
        PopupWindow tip = shadowOf(mApp).getLatestPopupWindow();
        assertTrue("two plays counted: the collect tip shows", tip != null && tip.isShowing());
    }

    @Test
    public void tudouPlaysWithMediaPlayerUaAndEndsAndWaitsForUnlock() {
        // the media player's user agent, kept by the app since its first run on this device
        mApp.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("key_media_player_ua", UA).commit();
        // A 2000 ms clip, short enough that the polling below sees the player reach its end and
        // finish.
        String url = media("tdmv04a-st10", 2000);
        ActivityController<? extends Activity> detail = detail("mv04", "电影", "纸飞机");
        detail.get().findViewById(R.id.playButton).performClick();
        ActivityController<? extends Activity> player = next(TudouPlayerActivity.class);
        // By the time the player is up, the shared HTTP client must carry the stored user agent.
        assertEquals(UA, TudouHttpClient.getHttpClient().getParams().getParameter(CoreProtocolPNames.USER_AGENT));
        assertTrue("plays the url the server gave", played(url));
        // Polls at most 20 times 500 ms, ten seconds of app time, and stops as soon as the
        // activity finishes.
        for (int i = 0; i < 20 && !player.get().isFinishing(); i++) {
            StartApp.settle(500);
        }
        assertTrue("closes at the end", player.get().isFinishing());

        // a play whose url comes while the screen is locked starts once the player is back after unlock
        mPlayers.clear();
        KeyguardManager km = (KeyguardManager) mApp.getSystemService(Context.KEYGUARD_SERVICE);
        // Restricted input mode on the KeyguardManager shadow is what makes the screen count as
        // locked.
        shadowOf(km).setinRestrictedInputMode(true);
        detail.get().findViewById(R.id.playButton).performClick();
        player = next(TudouPlayerActivity.class);
        // The url has been handed out, but no MediaPlayer has received it as a source while
        // locked.
        assertFalse("nothing played while locked", played(url));
        StartApp.shoot(player.get());
        shadowOf(km).setinRestrictedInputMode(false);
        // Pausing and then resuming after unlock releases the deferred play; settle then lets it
        // start.
        player.pause().resume();
        StartApp.settle(500);
        assertTrue("the put-off play runs", played(url));
    }

    @Test
    public void otherSiteOpensWebPlayerWithTitleBarAndFullScreen() {
        ActivityController<? extends Activity> detail = detail("mv01", "电影", "长河落日");
        // Opens the source-site popup, whose list rows are PlayAddressEntity items.
        detail.get().findViewById(R.id.from_click).performClick();
        ListView sites = (ListView) shadowOf(mApp).getLatestPopupWindow().getContentView().findViewById(R.id.pop_list);
        for (int i = 0; i < sites.getAdapter().getCount(); i++) {
            // Clicks every row whose sourceSite equals the given site string, so the play button
            // below uses that site's address.
            if ("爱奇艺".equals(((PlayAddressEntity) sites.getAdapter().getItem(i)).getSourceSite().sourceSite)) {
                sites.performItemClick(null, i, i);
            }
        }
        detail.get().findViewById(R.id.playButton).performClick();
        // A site without a native player is played in WebViewPlayActivity, which loads the page
        // address into its WebView.
        WebViewPlayActivity web = (WebViewPlayActivity) next(WebViewPlayActivity.class).get();
        WebView view = (WebView) web.findViewById(R.id.webView);
        String page = "http://api.eltevel.com/page/qymv01a.html";
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        StartApp.shoot(web);
        TextView bar = null;
        // The title bar sits in a window of its own, so every window view is searched; the last
        // one holding webview_url wins, and bar stays null if none does.
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            bar = v.findViewById(R.id.webview_url) != null ? (TextView) v.findViewById(R.id.webview_url) : bar;
        }
        assertEquals("the title bar shows the page", page, bar.getText().toString());
        // Drawn from the bar's root view, the floating window that holds it, rather than from the
        // activity.
        shoot(bar.getRootView(), "WebviewTitleBar");

        // Full screen is driven directly through the WebChromeClient that the activity set on the
        // view.
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        View movie = new View(web);
        chrome.onShowCustomView(movie, new WebChromeClient.CustomViewCallback() {
            public void onCustomViewHidden() {
            }
        });
        // Full screen moves the custom view into html5video_container and hides the WebView.
        assertTrue(movie.getParent() == web.findViewById(R.id.html5video_container) && view.getVisibility() == View.GONE);
        // Back must undo that: the custom view is detached and the WebView is visible again.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue("back leaves full screen", movie.getParent() == null && view.getVisibility() == View.VISIBLE);

        // Loads another page first, so the refresh assertion passes only if refresh loads the page
        // the activity keeps, not just the WebView's current url.
        view.loadUrl("about:blank");
        web.onRefreshClick(null);
        assertEquals("refresh reloads the page shown", page, shadowOf(view).getLastLoadedUrl());
        web.onBackClick(null);
        assertTrue(web.isFinishing());
    }

    @Test
    public void urlTheServerCannotGiveFallsBackToWebPlayer() {
        mApp.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("key_media_player_ua", UA).commit();
        ActivityController<? extends Activity> detail = detail("mv02", "电影", "雾城往事");
        // The program the detail screen holds, passed to play unchanged for both sites.
        ProgramEntity program = SoKuActivity.getSoKuActivityInstance().getProgramEntity();
        String page = "http://api.eltevel.com/page/gone.html";
        // Each site string selects a native player, going by the class expected below, and "gone"
        // is a code the server gives no url for.
        for (String site : new String[] {"优酷", "土豆"}) {
            RootPlayerActivity.play(detail.get(), site, "gone", page, program, true);
            // The native player is started and has finished by the time it is built and settled.
            assertTrue(next(site.equals("优酷") ? YoukuPlayerActivity.class : TudouPlayerActivity.class).get().isFinishing());
            // Its finishing leads to the web player, opened on the page address.
            WebViewPlayActivity web = (WebViewPlayActivity) next(WebViewPlayActivity.class).get();
            assertEquals(page, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        }
        // The last toast must be the app's wait_viedo_transfer_codec string.
        assertEquals(mApp.getString(R.string.wait_viedo_transfer_codec), ShadowToast.getTextOfLatestToast());
    }

    /** Draws a window that is not the activity's (a floating bar) to target/screens. */
    private static void shoot(View v, String name) {
        // Sized from the view's laid-out width and height; Bitmap.createBitmap throws
        // IllegalArgumentException if either is zero, so the view must have been laid out.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // target/screens must already exist, because FileOutputStream creates no directories; any
        // IOException is rethrown as IllegalStateException.
        try (FileOutputStream out = new FileOutputStream(new File("target/screens", name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String media(String name, int duration) {
        String url = MEDIA + name + ".mp4";
        // ShadowMediaPlayer needs this info to prepare the source: a duration in ms and a
        // preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(duration, 0));
        return url;
    }

    private boolean played(String url) {
        // Locks the synchronized list for the whole loop, as iterating over one requires.
        synchronized (mPlayers) {
            for (ShadowMediaPlayer p : mPlayers) {
                // Compared as DataSource values, which is the form in which ShadowMediaPlayer
                // records what setDataSource received.
                if (DataSource.toDataSource(url).equals(p.getDataSource())) {
                    return true;
                }
            }
        }
        return false;
    }

    private int watchedPosition(String code) {
        // The watched-video row for this code; the cursor is closed even when reading it throws.
        Cursor c = ProviderImpl.getInstance(mApp).queryWatchedVideo(code);
        try {
            return c.moveToFirst() ? c.getInt(c.getColumnIndex("lastPlayPosition")) : -1;
        } finally {
            c.close();
        }
    }

    /** The detail screen as a store list opens it (AndroidUtils.sendProgramToDetail). */
    private ActivityController<? extends Activity> detail(String albumId, String channel, String name) {
        // A minimal program with album id, channel and name, plus an empty ProgramHistoryEntity as
        // its default source.
        ProgramEntity e = new ProgramEntity();
        e.setAlbumId(albumId);
        e.setChannelID(channel);
        e.setProgramName(name);
        e.setDefaultSourceEntity(new ProgramHistoryEntity());
        return open(new Intent(mApp, SoKuActivity.class).putExtra("programentity", e));
    }

    /** Opens the activity the app started last, which must be of the given class. */
    private ActivityController<? extends Activity> next(Class<? extends Activity> expected) {
        // Takes the oldest started intent off the application's queue, so each call uses up one
        // start; null fails the assert.
        Intent i = shadowOf(mApp).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return open(i);
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> open(Intent i) {
        try {
            // setup runs create, start, postCreate, resume and visible; the 2500 ms of settling
            // then lets the screen's work against the stub server finish.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i).setup();
            StartApp.settle(2500);
            return c;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Robolectric tests that drive the store from its launcher to the StoreCategoryActivity home and
 * check the channel lists, paging, banners, filters, collecting, the bottom bar, the update check
 * and the back key. StartApp does the work: launch, next and open bring up activities, settle
 * waits, and shoot captures screens. The helpers find a channel page by its CHANNELS tag, then
 * read its rows either from the list's wrapped adapter (every loaded row) or from the visible
 * children (rows on screen). home() must be called to start each test, and quit() runs after each
 * one. Shared state lives in statics and in the stub server, so tests that change it reset it
 * afterwards.
 */
package com.eltevel.videostore.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevel.doubao.activity.PageActivity;
import com.eltevel.doubao.activity.SoKuActivity;
import com.eltevel.doubao.update.UpdateActivity;
import com.eltevel.doubao.update.UpdateService;
import com.eltevel.videostore.R;
import com.eltevel.videostore.VSApplication;
import com.eltevel.videostore.activity.HistoryActivity;
import com.eltevel.videostore.activity.ManageActivity;
import com.eltevel.videostore.activity.SearchActivity;
import com.eltevel.videostore.activity.StoreCategoryActivity;
import com.eltevel.videostore.activity.SubjectActivity;
import com.eltevel.videostore.activity.SubjectListActivity;
import com.eltevel.videostore.db.ProviderImplEx;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.start.StartApp;
import com.eltevel.stubserver.StubServer;
import com.eltevel.videostore.ui.GalleryEx;
import com.youku.YKAnTracker.TrackerEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The store home (launcher → home) on the replacement server's catalogue. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    /**
     * Each name is the tag page() finds a channel page by and the channel id every row on that
     * page must carry, so index c is also the tab position.
     */
    private static final String[] CHANNELS = {"电影", "电视剧", "综艺", "动漫"};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records every activity it opens in screens, which stopBanners walks after each test.
     */
    private final StartApp start = new StartApp();

    /** One process starts the app once; these tests start it again: stop its tracker timer and banner loops. */
    @After
    public void quit() {
        TrackerEvent.stopSession();
        stopBanners();
    }

    /** Banner loops never end and hold AsyncTask's pool, which the update and feed checks need. */
    private void stopBanners() {
        // Only StoreCategoryActivity screens have the four banner galleries, and the instanceof
        // test in the inner loop's condition skips every other screen.
        for (Activity a : start.screens) {
            for (int c = 0; c < 4 && a instanceof StoreCategoryActivity; c++) {
                ((GalleryEx) page(a, c).findViewById(R.id.banner_gallery)).stopAutoScroll();
            }
        }
        StartApp.settle(1200);
    }

    @Before
    public void setUp() {
        StartApp.setNetwork(ConnectivityManager.TYPE_WIFI);
        // commit writes the flag at once, so it is already set when launch() reads the
        // preferences.
        app.getSharedPreferences("vsSharedPref", 0).edit().putBoolean("vsFirstInstall", true).commit();
    }

    /** Launcher, then the home the welcome screen opens; the update check is skipped unless asked. */
    private Activity home(boolean checkUpdate) throws Exception {
        // The flag is a static on PageActivity and lasts beyond one test, so it is set on every
        // call and a value left by an earlier test never decides.
        Field f = PageActivity.class.getDeclaredField("sHasCheckUpdate");
        f.setAccessible(true);
        // When checkUpdate is false the flag is true, so the page treats the check as already done
        // and skips it.
        f.set(null, !checkUpdate);
        start.launch();
        // next() returns the activity the welcome screen started, and the assertion makes sure it
        // is the home.
        Activity home = start.next();
        assertEquals(StoreCategoryActivity.class, home.getClass());
        return home;
    }

    private static View page(Activity home, int channel) {
        // The search starts at the decor view, so it finds the page even when it belongs to a tab
        // that is not shown.
        return home.getWindow().getDecorView().findViewWithTag(CHANNELS[channel]);
    }

    private static ListView list(View page) {
        return (ListView) page.findViewById(R.id.list_table);
    }

    private static List<ProgramEntity> rows(View page) {
        // The list adds header views such as the filter bar, so the rows are read from the wrapped
        // adapter and the count leaves the headers out.
        Adapter a = ((HeaderViewListAdapter) list(page).getAdapter()).getWrappedAdapter();
        List<ProgramEntity> l = new ArrayList<ProgramEntity>();
        // Reads every loaded row, including rows scrolled off screen, unlike row(), which sees
        // only views that have been laid out.
        for (int i = 0; i < a.getCount(); i++) {
            l.add((ProgramEntity) a.getItem(i));
        }
        return l;
    }

    /** The first row on screen whose program is named name. */
    private static View row(View page, String name) {
        ListView lv = list(page);
        for (int i = 0; i < lv.getChildCount(); i++) {
            // Headers and other children whose tag is not a ProgramEntity are passed over, and
            // null comes back when the named program is off screen.
            Object tag = lv.getChildAt(i).getTag();
            if (tag instanceof ProgramEntity && name.equals(((ProgramEntity) tag).getProgramName())) {
                return lv.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Scrolls the list to its end, as a finger would. */
    private static void scrollToEnd(ListView lv) {
        // Twenty steps of 400 px scroll up to 8000 px, with a short settle after each so page
        // loads triggered on the way can start; the final 2000 ms lets the last one arrive.
        for (int i = 0; i < 20; i++) {
            lv.scrollListBy(400);
            StartApp.settle(50);
        }
        StartApp.settle(2000);
    }

    private String nextStarted() {
        // Each call uses up the oldest started intent and returns null when none is left.
        Intent i = shadowOf(app).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void eachChannelShowsItsPrograms() throws Exception {
        Activity home = home(false);
        // The page's grandparent is the tabbed pager, and its tab children are in the same order
        // as CHANNELS.
        ViewGroup tabs = ((com.eltevel.android.fw.widget.ViewPagerWithTab) page(home, 0).getParent().getParent())
                .getTabLayout();
        // first[c] is a program that must be on screen on channel c's first page.
        String[] first = {"星夜追击", "江湖夜雨", "欢乐周末", "机甲少年"};
        for (int c = 0; c < 4; c++) {
            tabs.getChildAt(c).performClick();
            StartApp.settle(1500);
            View page = page(home, c);
            assertTrue(page.isShown());
            List<ProgramEntity> rows = rows(page);
            // First-page sizes per channel: 10 rows on channel 0, then 5, 4 and 4.
            assertEquals(new int[] {10, 5, 4, 4}[c], rows.size());
            for (ProgramEntity p : rows) {
                assertEquals(CHANNELS[c], p.getChannelId());
            }
            View row = row(page, first[c]);
            assertNotNull(first[c], row);
            assertTrue(text(row, R.id.table_collection_count).startsWith("评分："));
            assertTrue(((ViewGroup) row.findViewById(R.id.program_source_site)).getChildCount() > 0);
            StartApp.shoot(home);
        }
        assertTrue(rows(page(home, 0)).get(0).isPay());
    }

    @Test
    public void pagingAppendsUntilTheLastPageAndReloadAfterError() throws Exception {
        Activity home = home(false);
        View movies = page(home, 0);
        ListView lv = list(movies);
        scrollToEnd(lv);
        List<ProgramEntity> rows = rows(movies);
        // Ten rows from page one plus a second page with a single row, so index 10 is that page's
        // only program.
        assertEquals(11, rows.size());
        assertEquals("远山来信", rows.get(10).getProgramName());
        ShadowToast.reset();
        // Scrolling back up and down again must not fetch another page: the count stays 11 and no
        // toast appears.
        lv.scrollListBy(-4000);
        scrollToEnd(lv);
        assertEquals(11, rows(movies).size());
        assertNull("a page past the last was asked", ShadowToast.getTextOfLatestToast());
        StartApp.shoot(home);

        // the home opened after the welcome screen's error (1/120) shows reload; reload asks page 1
        Activity failed = start.open(new Intent(app, StoreCategoryActivity.class));
        View reload = page(failed, 0).findViewById(R.id.reload_container);
        assertEquals(View.VISIBLE, reload.getVisibility());
        reload.findViewById(R.id.reload).performClick();
        StartApp.settle(2000);
        assertEquals(View.GONE, reload.getVisibility());
        // Ten rows again means reload fetched page one.
        assertEquals(10, rows(page(failed, 0)).size());
    }

    @Test
    public void bannersOpenSubjectAndSubjectList() throws Exception {
        Activity home = home(false);
        View movies = page(home, 0);
        Gallery g = (Gallery) movies.findViewById(R.id.banner_gallery);
        // The gallery adapter and the dot strip both hold five entries, one dot per banner.
        assertEquals(5, g.getAdapter().getCount());
        assertEquals(5, ((ViewGroup) movies.findViewById(R.id.banner_dot)).getChildCount());
        assertEquals(View.VISIBLE, movies.findViewById(R.id.banner_more).getVisibility());
        assertEquals("暑期佳片", text(movies, R.id.banner_text));
        assertTrue(((GalleryEx) g).isAutoScrolling());

        int first = g.getSelectedItemPosition();
        // The gallery should advance during a 7000 ms wait with no input, which shows it scrolls
        // by itself.
        StartApp.settle(7000);
        assertTrue("the banners did not move by themselves", g.getSelectedItemPosition() != first);

        int pos = g.getSelectedItemPosition();
        // The tapped banner's title must come back as the title of the SubjectActivity it opens.
        CharSequence tapped = ((TextView) g.getSelectedView().findViewById(R.id.banner_item_title)).getText();
        g.performItemClick(g.getSelectedView(), pos, pos);
        Activity subject = start.next();
        assertEquals(SubjectActivity.class, subject.getClass());
        String name = text(subject.getWindow().getDecorView(), R.id.subject_title);
        assertEquals(tapped, name);
        ListView programs = (ListView) subject.findViewById(R.id.list_table);
        assertTrue(programs.getAdapter().getCount() > 0);
        StartApp.shoot(subject);

        movies.findViewById(R.id.banner_more).performClick();
        Activity subjects = start.next();
        assertEquals(SubjectListActivity.class, subjects.getClass());
        ListView lv = (ListView) subjects.findViewById(R.id.list_table);
        // The subject list holds six subjects, and clicking index 5 opens the last one, which has
        // three programs.
        assertEquals(6, lv.getAdapter().getCount());
        StartApp.shoot(subjects);
        lv.performItemClick(lv.getChildAt(5), 5, 5);
        Activity last = start.next();
        assertEquals("许山导演作品", text(last.getWindow().getDecorView(), R.id.subject_title));
        assertEquals(3, ((ListView) last.findViewById(R.id.list_table)).getAdapter().getCount());
        StartApp.shoot(last);
    }

    private static void choose(View bar, int label, String value) {
        bar.findViewById(label).performClick();
        // The filter label opens a popup window, and the option is found in it by its tag, which
        // is the option's value.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewWithTag(value).performClick();
        // Choosing an option reloads the list, so the 2000 ms wait lets the filtered page arrive
        // before rows are read.
        StartApp.settle(2000);
    }

    @Test
    public void filterReloadsPageOneAndSaysWhenEmpty() throws Exception {
        Activity home = home(false);
        View movies = page(home, 0);
        ListView lv = list(movies);
        // For a header position, HeaderViewListAdapter returns the header view itself, so inList
        // is the live filter bar inside the list and not a copy.
        View inList = ((HeaderViewListAdapter) lv.getAdapter()).getView(1, null, lv);
        ViewGroup wrapper = (ViewGroup) lv.getParent();
        // The pinned bar is the last child of the list's parent, and after a choice it must show
        // the same label as the bar in the list.
        View pinned = wrapper.getChildAt(wrapper.getChildCount() - 1);
        choose(inList, R.id.cate_spin_year, "2012");
        List<ProgramEntity> rows = rows(movies);
        // The 2012 filter leaves four movies on page one.
        assertEquals(4, rows.size());
        assertEquals(text(inList, R.id.cate_spin_year), text(pinned, R.id.cate_spin_year));
        assertTrue(text(pinned, R.id.cate_spin_year).endsWith("2012"));
        StartApp.shoot(home);

        ShadowToast.reset();
        // The area choice made on the pinned bar adds to the year already chosen, and together
        // they match no movie.
        choose(pinned, R.id.cate_spin_area, "美国");
        assertEquals(0, rows(movies).size());
        assertEquals(app.getString(R.string.no_filtered_program), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, movies.findViewById(android.R.id.empty).getVisibility());
        // An empty filter result shows the empty view and a toast, while the reload view stays
        // hidden, so it is not treated as an error.
        assertEquals(View.GONE, movies.findViewById(R.id.reload_container).getVisibility());
        StartApp.shoot(home);
    }

    @Test
    public void collectIconTogglesTheCollection() throws Exception {
        Activity home = home(false);
        View row = row(page(home, 0), "星夜追击");
        ProgramEntity p = (ProgramEntity) row.getTag();
        View icon = row.findViewById(R.id.program_collection);
        ProviderImplEx db = ProviderImplEx.getInstance("tbl_collection");
        // The icon acts on a bare ACTION_UP touch event rather than a click, so the first event
        // adds the program and the second one removes it.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(app.getString(R.string.collection_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(db.isProgramExist(p, false));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(app.getString(R.string.collection_delete_ok), ShadowToast.getTextOfLatestToast());
        assertFalse(db.isProgramExist(p, false));
    }

    @Test
    public void rowOpensDetail() throws Exception {
        Activity home = home(false);
        View row = row(page(home, 0), "星夜追击");
        // The detail activity gets the program as a Parcelable under "programentity", and its
        // album id has to match the clicked row.
        list(page(home, 0)).performItemClick(row, 2, 0);
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(SoKuActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("mv03", ((ProgramEntity) i.getParcelableExtra("programentity")).getAlbumId());
    }

    /** The subscription cell in Manage whose program is named name. */
    private static View subscription(GridView collected, String name) {
        for (int i = 0; i < collected.getCount(); i++) {
            // Each cell is built fresh through the adapter, so programs the grid has not laid out
            // are found too; every cell's tag is its ProgramEntity.
            View cell = collected.getAdapter().getView(i, null, collected);
            if (name.equals(((ProgramEntity) cell.getTag()).getProgramName())) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Two TV programs collected on the home; one is opened from Manage and then gains an episode on
     * the server: the next start marks Manage on the bottom bar and that program in Manage.
     */
    @Test
    public void bottomBarOpensScreensAndMarksANewEpisodeOnTheNextStart() throws Exception {
        // The collection table and the static hasNewVersion survive earlier tests, so both are
        // reset and the wait at the restart ends only on this run's check.
        ProviderImplEx.getInstance("tbl_collection").clearPrograms();
        VSApplication.hasNewVersion = false;
        Activity home = home(false);
        ((com.eltevel.android.fw.widget.ViewPagerWithTab) page(home, 0).getParent().getParent())
                .getTabLayout().getChildAt(1).performClick();
        // Channel 1 is the one whose first two rows get collected below.
        StartApp.settle(1500);
        ListView tv = list(page(home, 1));
        List<ProgramEntity> two = rows(page(home, 1)).subList(0, 2);
        // Each icon comes from a view built through the wrapped adapter, so it can be touched even
        // when the row is not on screen.
        for (int i = 0; i < 2; i++) {
            ((HeaderViewListAdapter) tv.getAdapter()).getWrappedAdapter().getView(i, null, tv)
                    .findViewById(R.id.program_collection)
                    .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        String opened = two.get(0).getProgramName();
        String other = two.get(1).getProgramName();
        home.findViewById(R.id.bar_manage).performClick();
        Activity manage = start.open(shadowOf(app).getNextStartedActivity());
        GridView collected = (GridView) manage.findViewById(R.id.manage_grid_collected);
        assertEquals(2, collected.getCount());
        collected.performItemClick(subscription(collected, opened), 0, 0);
        // Opening the subscription from Manage starts its detail, which is closed again at once.
        start.next().finish();
        StartApp.settle(500);

        // Adds one episode to that album on the stub server; the finally block takes it away again
        // and empties the collection, so other tests see the catalogue unchanged.
        StubServer.addEpisodes(two.get(0).getAlbumId(), 1);
        try {
            // Runs the application's startup again, and the loop polls up to 50 times at 100 ms
            // for it to set hasNewVersion.
            app.onCreate();
            for (int i = 0; i < 50 && !VSApplication.hasNewVersion; i++) {
                StartApp.settle(100);
            }
            home = home(false);
            View mark = home.findViewById(R.id.bottom_new_count);
            // The home started after the restart marks Manage on the bottom bar, and tapping
            // Manage hides the mark again.
            assertEquals(View.VISIBLE, mark.getVisibility());
            StartApp.shoot(home);
            home.findViewById(R.id.bar_manage).performClick();
            assertEquals(View.INVISIBLE, mark.getVisibility());
            // The Manage intent is kept before the other bar taps, because each read of the next
            // started intent uses it up.
            Intent toManage = shadowOf(app).getNextStartedActivity();
            home.findViewById(R.id.bar_search).performClick();
            assertEquals(SearchActivity.class.getName(), nextStarted());
            home.findViewById(R.id.bar_history).performClick();
            assertEquals(HistoryActivity.class.getName(), nextStarted());
            home.findViewById(R.id.bar_category).performClick();
            assertEquals(StoreCategoryActivity.class.getName(), nextStarted());
            manage = start.open(toManage);
            assertEquals(ManageActivity.class, manage.getClass());
            collected = (GridView) manage.findViewById(R.id.manage_grid_collected);
            // Only the opened program, the one that gained an episode, shows a new count, and that
            // count is 1.
            TextView isNew = (TextView) subscription(collected, opened).findViewById(R.id.manage_item_installed_new_count);
            assertEquals(View.VISIBLE, isNew.getVisibility());
            assertEquals("1", isNew.getText().toString());
            assertFalse(subscription(collected, other).findViewById(R.id.manage_item_installed_new_count).isShown());
            StartApp.shoot(manage);
        } finally {
            StubServer.addEpisodes(two.get(0).getAlbumId(), -1);
            ProviderImplEx.getInstance("tbl_collection").clearPrograms();
        }
    }

    private void setVersionCode(int code) {
        // Changes this app's own installed version code, which the update check compares with the
        // server's.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionCode = code;
    }

    @Test
    public void updateCheckFollowsTheServersLevel() throws Exception {
        setVersionCode(1);
        // At version code 1 the check shows an optional dialog, and its positive button starts the
        // download service.
        Activity home = home(true);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no update dialog", d);
        assertTrue(d.isShowing());
        StartApp.shoot(home);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.settle(200);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.ACTION_DOWNLOAD, service.getAction());
        assertTrue(service.getDataString().endsWith("videostore_2_0_8888.apk"));
        // The service is created and its command run here, because the started service does not
        // run by itself under Robolectric.
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        StartApp.settle(3000);
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // The download leaves exactly one notification.
        assertEquals(1, shadowOf(nm).size());

        // The first home is finished and its banners stopped before the app is started again.
        home.finish();
        stopBanners();
        ShadowDialog.reset();
        // At version code 0 there is no dialog; UpdateActivity starts with the force extra set to
        // true.
        setVersionCode(0);
        home(true);
        assertNull(ShadowDialog.getLatestDialog());
        Intent force = shadowOf(app).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), force.getComponent().getClassName());
        assertTrue(force.getBooleanExtra(UpdateActivity.EXTRA_FORCE_UPDATE, false));

        // At version code 2 neither a dialog nor an activity is started, and afterwards the code
        // is set back to 1.
        setVersionCode(2);
        stopBanners();
        home(true);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app).getNextStartedActivity());
        setVersionCode(1);
    }

    @Test
    public void backSendsTheAppToTheBackground() throws Exception {
        Activity home = home(false);
        // Back on the home moves the task to the background and does not finish the activity.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(home).isTaskMovedToBack());
        assertFalse(home.isFinishing());
    }
}

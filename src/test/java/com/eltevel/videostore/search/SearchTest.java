/*
 * Robolectric tests of the store's search screen, against the stub server. Most tests reach the
 * screen through launcher, home and the bottom bar; the last one enters through a system search
 * intent. The helpers walk the view tree to read hot words, suggestion rows and result rows, and
 * they poll with StartApp.settle, because the server answers on other threads. Result lists are
 * expected in the order: a "节目" separator, the programmes, a "单视频" separator, then the single
 * videos. Setup suppresses the update dialog, forces Wi-Fi and writes a first-install preference.
 * Teardown stops the tracker session.
 */
package com.eltevel.videostore.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevel.doubao.activity.PageActivity;
import com.eltevel.doubao.activity.RootPlayerActivity;
import com.eltevel.doubao.activity.SoKuActivity;
import com.eltevel.doubao.activity.YoukuPlayerActivity;
import com.eltevel.stubserver.StubServer;
import com.eltevel.videostore.R;
import com.eltevel.videostore.activity.SearchActivity;
import com.eltevel.videostore.db.ProviderImplEx;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.entity.SearchEntity;
import com.eltevel.videostore.page.SearchListPage;
import com.eltevel.videostore.page.SearchSuggestListPage;
import com.eltevel.videostore.start.StartApp;
import com.eltevel.videostore.ui.GalleryEx;
import com.youku.YKAnTracker.TrackerEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Search from the bottom bar and from system search, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final StartApp start = new StartApp();
    /**
     * The activity under test, set by openSearch() or, in the system-search test, by next(); every
     * view helper reads from it.
     */
    private Activity search;

    @Before
    public void setUp() throws Exception {
        Field checked = PageActivity.class.getDeclaredField("sHasCheckUpdate"); // no update dialog
        checked.setAccessible(true);
        // A static field, so it stays set for the whole process; it must be set before the first
        // activity is created.
        checked.set(null, true);
        StartApp.setNetwork(ConnectivityManager.TYPE_WIFI);
        // commit() writes synchronously, so the preference is stored before openSearch() launches
        // the app.
        app.getSharedPreferences("vsSharedPref", 0).edit().putBoolean("vsFirstInstall", true).commit();
    }

    @After
    public void quit() {
        // Runs after every test, passed or failed, so a tracker session does not outlive its test.
        TrackerEvent.stopSession();
    }

    /** Launcher, home, then the bottom bar's Search. */
    private void openSearch() {
        // The launcher starts home; the first next() brings it up, and the tap on bar_search
        // starts the search screen that the second next() builds.
        start.launch();
        next().findViewById(R.id.bar_search).performClick();
        search = next();
        assertEquals(SearchActivity.class, search.getClass());
    }

    /**
     * StartApp.next, but with the home banner's auto-scroll stopped before the window shows: its
     * timer's fling never ends while Robolectric idles the looper with the clock standing still.
     */
    @SuppressWarnings("unchecked")
    private Activity next() {
        // Takes the next intent the application started; if none was started, i is null and
        // getComponent throws.
        Intent i = shadowOf(app).getNextStartedActivity();
        try {
            // The activity is taken through resume but not yet made visible, so its banners can be
            // stopped before the window shows.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i)
                    .create().start().postCreate(null).resume();
            stopBanners(c.get().getWindow().getDecorView());
            c.visible();
            // Added to start.screens so the method can return the newest screen and StartApp's own
            // helpers see it.
            start.screens.add(c.get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        StartApp.settle(3000);
        return start.screens.get(start.screens.size() - 1);
    }

    private static void stopBanners(View v) {
        // Depth-first over the whole tree; the instanceof test in the loop ends the recursion at
        // leaf views.
        if (v instanceof GalleryEx && ((GalleryEx) v).isAutoScrolling()) {
            ((GalleryEx) v).stopAutoScroll();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            stopBanners(((ViewGroup) v).getChildAt(i));
        }
    }

    private View page(Class<? extends View> c) {
        // Returns the first view of class c in depth-first order under the decor view, or null if
        // there is none.
        return find(search.getWindow().getDecorView(), c);
    }

    private static <T extends View> T find(View v, Class<T> c) {
        // Checks v itself before its children, so a matching view's descendants are never
        // searched.
        if (c.isInstance(v)) {
            return c.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), c);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** The texts of the views with the id under v, in layout order. */
    private static void texts(View v, int id, List<String> out) {
        // Preorder visiting gives the texts in layout order; every view with this id is assumed to
        // be a TextView.
        if (v.getId() == id) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    private List<String> hotWords() {
        List<String> out = new ArrayList<String>();
        texts(search.findViewById(R.id.search_suggest_hot_table), R.id.search_hot_text, out);
        return out;
    }

    private ListView list(Class<? extends View> pageClass) {
        // Both list pages use the same list id, so the search starts at the page view to pick the
        // right list.
        return (ListView) page(pageClass).findViewById(R.id.list_table);
    }

    /** The names of the result rows (separators included), or null while the results are hidden. */
    private List<String> results() {
        // Returns null rather than an empty list when the result page is hidden, so tests can tell
        // "no search yet" from "no rows".
        if (page(SearchListPage.class).getVisibility() != View.VISIBLE) {
            return null;
        }
        ListView l = list(SearchListPage.class);
        List<String> out = new ArrayList<String>();
        // Footer rows are left out, so the loading footer never counts; every other row,
        // separators included, is read as a ProgramEntity.
        for (int i = 0; i < l.getAdapter().getCount() - l.getFooterViewsCount(); i++) {
            out.add(((ProgramEntity) l.getAdapter().getItem(i)).getProgramName());
        }
        return out;
    }

    private List<String> suggestions() {
        ListView l = list(SearchSuggestListPage.class);
        List<String> out = new ArrayList<String>();
        // Both visibility checks are made on every pass, so a hidden page or list yields an empty
        // list instead of stale rows.
        for (int i = 0; page(SearchSuggestListPage.class).isShown() && l.isShown() && i < l.getCount(); i++) {
            out.add(((SearchEntity) l.getAdapter().getItem(i)).getSuggestWord());
        }
        return out;
    }

    /** Lets time pass until done, for at most 10 s (the server answers on other threads). */
    private static void until(BooleanSupplier done) {
        // At most 50 passes of 200 ms, about 10 s; on timeout it returns quietly and the next
        // assertion reports the failure.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            StartApp.settle(200);
        }
    }

    private boolean hasResults() {
        // The first call guards against null; the second reads the rows again.
        return results() != null && !results().isEmpty();
    }

    private void type(String text) {
        ((TextView) search.findViewById(R.id.search_content)).setText(text);
        StartApp.settle(1000);
    }

    private void searchFor(String text) {
        type(text);
        search.findViewById(R.id.btn_search).performClick();
        until(this::hasResults);
    }

    private void tab(int id) {
        search.findViewById(id).performClick();
        StartApp.settle(1500);
    }

    private static List<String> episodes(String name, int from, int to) {
        List<String> out = new ArrayList<String>();
        // Both ends are inclusive: episodes("青石巷", 1, 5) gives five names, "青石巷 第1集" to "青石巷 第5集";
        // from greater than to gives an empty list.
        for (int i = from; i <= to; i++) {
            out.add(name + " 第" + i + "集");
        }
        return out;
    }

    private static List<String> concat(List<String> a, List<String> b) {
        // Copies a before appending, so neither argument changes.
        List<String> out = new ArrayList<String>(a);
        out.addAll(b);
        return out;
    }

    @Test
    public void hotWordsShowAndATapSearchesIt() {
        openSearch();
        until(() -> !hotWords().isEmpty());
        // The server's eight hot words, in order; no result page shows before any search.
        assertEquals(Arrays.asList("长河落日", "青石巷", "欢乐周末", "机甲少年", "林晓岚", "雾城往事", "江湖夜雨", "月光猫"),
                hotWords());
        assertNull(results());
        StartApp.shoot(search);

        // typing, then emptying the box, shows the same hot words again, in as many rows
        ViewGroup grid = search.findViewById(R.id.search_suggest_hot_table);
        // Counts the grid's rows before typing, to prove that showing the hot words again does not
        // add rows.
        int rows = grid.getChildCount();
        type("江");
        until(() -> !suggestions().isEmpty());
        type("");
        until(() -> suggestions().isEmpty());
        assertEquals(8, hotWords().size());
        assertEquals(rows, grid.getChildCount());

        clickHotWord("青石巷");
        assertEquals("青石巷", ((TextView) search.findViewById(R.id.search_content)).getText().toString());
        // A hot-word tap fills the box and shows 3 + 5 rows: two separators, one programme and its
        // five episodes.
        assertEquals(concat(Arrays.asList("节目", "青石巷", "单视频"), episodes("青石巷", 1, 5)), results());
        assertFalse(page(SearchSuggestListPage.class).isShown());
        StartApp.shoot(search);
    }

    private void clickHotWord(String word) {
        clickText(search.findViewById(R.id.search_suggest_hot_table), word);
        until(this::hasResults);
    }

    private static boolean clickText(View v, String text) {
        // Clicks the first hot-word view whose text matches and passes performClick's result up;
        // it returns false if nothing matched.
        if (v.getId() == R.id.search_hot_text && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void typingShowsSuggestionsAndATapSearchesIt() {
        openSearch();
        type("江");
        until(() -> !suggestions().isEmpty());
        // The server sends two suggestions for the one character typed.
        assertEquals(Arrays.asList("江湖夜雨", "江湖夜雨十年灯"), suggestions());
        assertNull(results());
        StartApp.shoot(search);

        ListView l = list(SearchSuggestListPage.class);
        // Taps the second suggestion; the box takes that text, while the results are what the
        // server returns for it.
        l.performItemClick(l.getChildAt(1), 1, 1);
        until(this::hasResults);
        assertEquals("江湖夜雨十年灯", ((TextView) search.findViewById(R.id.search_content)).getText().toString());
        assertEquals(concat(Arrays.asList("节目", "江湖夜雨", "单视频"), episodes("江湖夜雨", 1, 20)), results());
        assertTrue(suggestions().isEmpty());
    }

    @Test
    public void buttonAndEnterSearchTheServerAndNothingFoundShowsTheNotice() {
        openSearch();
        searchFor("赵一鸣");
        assertEquals(Arrays.asList("节目", "星夜追击", "江湖夜雨", "大宋少年", "一起去旅行", "机甲少年", "单视频", "星夜追击"),
                results().subList(0, 8));
        // 1 separator + 5 programmes + 1 separator + 20 episodes = 27 rows; only the first 8 are
        // compared by name.
        assertEquals(1 + 5 + 1 + 20, results().size());
        StartApp.shoot(search);

        // Enter sends a key down and a key up: one search, so no row twice
        type("大宋少年");
        View box = search.findViewById(R.id.search_content);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        until(this::hasResults);
        // The extra second gives a duplicate search time to add rows; exactly 3 + 3 rows must
        // remain.
        StartApp.settle(1000);
        assertEquals(concat(Arrays.asList("节目", "大宋少年", "单视频"), episodes("大宋少年", 1, 3)), results());

        searchFor("无此节目");
        String none = app.getString(R.string.search_none);
        // An empty answer shows a single row named with search_none, the same text in a toast, and
        // search_none_all inside that row.
        assertEquals(Arrays.asList(none), results());
        assertEquals(none, ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.search_none_all),
                ((TextView) list(SearchListPage.class).getChildAt(0).findViewById(R.id.search_nodata_tx)).getText()
                        .toString());
        StartApp.shoot(search);
    }

    @Test
    public void aSecondSearchMadeBeforeTheFirstIsAnsweredShowsOnlyItsResults() {
        openSearch();
        until(() -> !hotWords().isEmpty());
        View grid = search.findViewById(R.id.search_suggest_hot_table);
        // Two taps with no wait between them; the extra settle below lets the first answer arrive,
        // yet only the second search's rows must show.
        clickText(grid, "江湖夜雨");
        clickText(grid, "青石巷");
        until(this::hasResults);
        StartApp.settle(1000);
        assertEquals(concat(Arrays.asList("节目", "青石巷", "单视频"), episodes("青石巷", 1, 5)), results());
    }

    @Test
    public void aBlankKeywordShowsTheHintAndSearchesNothing() {
        openSearch();
        // Spaces only: a hint toast, no result page, and the eight hot words still shown.
        type("   ");
        search.findViewById(R.id.btn_search).performClick();
        StartApp.settle(1500);
        assertEquals(app.getString(R.string.search_hint), ShadowToast.getTextOfLatestToast());
        assertNull(results());
        assertEquals(8, hotWords().size());
    }

    @Test
    public void theFilterSwitchesBetweenAllProgrammesAndSingleVideos() {
        openSearch();
        searchFor("江湖夜雨");
        List<String> all = concat(Arrays.asList("节目", "江湖夜雨", "单视频"), episodes("江湖夜雨", 1, 20));
        assertEquals(all, results());

        // Each tab shows only its part of the same answer; returning to "all" restores the full
        // list.
        tab(R.id.search_result_type_programe);
        assertEquals(Arrays.asList("江湖夜雨"), results());
        StartApp.shoot(search);
        tab(R.id.search_result_type_single_video);
        assertEquals(episodes("江湖夜雨", 1, 20), results());
        tab(R.id.search_result_type_all);
        assertEquals(all, results());
    }

    @Test
    public void theListEndLoadsTheNextPageOfSingleVideos() {
        openSearch();
        searchFor("江湖夜雨");
        ListView l = list(SearchListPage.class);
        // Selecting the last row, the loading footer, asks for the next page; the first page gave
        // 23 rows (3 + 20), so more than 23 means page two arrived.
        l.setSelection(l.getCount() - 1);
        until(() -> results().size() > 23);
        StartApp.settle(1000);
        // Page two adds episodes 21 to 24, for 3 + 24 = 27 rows.
        List<String> all = concat(Arrays.asList("节目", "江湖夜雨", "单视频"), episodes("江湖夜雨", 1, 24));
        assertEquals(all, results());
        StartApp.shoot(search);

        // the paged rows stay through a filter switch; the empty third page ends the paging
        tab(R.id.search_result_type_single_video);
        // With single videos shown, a second scroll to the end gets an empty third page, so the
        // list stays at 24 episodes.
        l.setSelection(l.getCount() - 1);
        StartApp.settle(1500);
        assertEquals(episodes("江湖夜雨", 1, 24), results());
        tab(R.id.search_result_type_all);
        assertEquals(all, results());
    }

    /** One programme with one episode: the empty second page ends the list's loading footer. */
    @Test
    public void theLastPageEndsTheLoadingFooter() {
        openSearch();
        searchFor("雾城往事");
        StartApp.settle(2000);
        // One programme and one episode give 4 rows, and the empty second page hides the loading
        // footer.
        assertEquals(Arrays.asList("节目", "雾城往事", "单视频", "雾城往事"), results());
        assertFalse(list(SearchListPage.class).findViewById(com.eltevel.android.fw.R.id.lib_auto_loading).isShown());
    }

    @Test
    public void aResultOpensItsDetailOrPlayerAndTheCollectIconToggles() {
        openSearch();
        searchFor("江湖夜雨");
        ListView l = list(SearchListPage.class);
        // Row 1 is the programme row, which opens the detail with the programme as a parcelable
        // extra.
        l.performItemClick(l.getChildAt(1), 1, 1);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(SoKuActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("tv02", ((ProgramEntity) detail.getParcelableExtra("programentity")).getAlbumId());

        // Row 3 is the first episode, which opens the player with its source, id and page URL as
        // extras.
        l.performItemClick(l.getChildAt(3), 3, 3);
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(YoukuPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("优酷", player.getStringExtra(RootPlayerActivity.EXTRA_SOURCE_TYPE));
        assertEquals("yktv02e1", player.getStringExtra(RootPlayerActivity.EXTRA_ID));
        assertEquals("http://api.eltevel.com/page/yktv02e1.html", player.getStringExtra(RootPlayerActivity.EXTRA_URL));
        // Deletes the played episode from the history table, as the trailing note marks.
        ProviderImplEx.getInstance("tbl_history").deleteProgram((ProgramEntity) l.getAdapter().getItem(3)); // played

        ProgramEntity tv02 = (ProgramEntity) l.getAdapter().getItem(1);
        // The collect icon of the programme row; each tap toggles the programme's presence in the
        // collection table.
        View collect = l.getChildAt(1).findViewById(R.id.program_collection);
        tap(collect);
        assertTrue(ProviderImplEx.getInstance("tbl_collection").isProgramExist(tv02, false));
        StartApp.shoot(search);
        tap(collect);
        assertFalse(ProviderImplEx.getInstance("tbl_collection").isProgramExist(tv02, false));
    }

    private static void tap(View v) {
        // Sends a down at time t and an up 50 ms later, both at (5, 5) in the view's own
        // coordinates, so the view's touch handling runs instead of performClick.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        StartApp.settle(300);
    }

    @Test
    public void systemSearchSavesTheQueryAndOpensTheSearchScreenWithIt() {
        // Makes sure the stub server is up, since this test handles the search intent without
        // going through openSearch().
        StubServer.ensureStarted();
        // The search package's own SearchActivity, a different class from the screen checked
        // below; it handles the query and finishes at once.
        Intent intent = new Intent(Intent.ACTION_SEARCH).setClass(app, com.eltevel.videostore.search.SearchActivity.class)
                .putExtra(SearchManager.QUERY, "机甲少年");
        assertTrue(start.open(intent).isFinishing());

        // Queries SearchProvider's suggestion path with the partial word "机甲" as the argument; the
        // first row must hold the saved full query.
        Cursor c = app.getContentResolver().query(
                Uri.parse("content://" + SearchProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY), null,
                " ?", new String[] {"机甲"}, null);
        assertTrue(c.moveToFirst());
        assertEquals("机甲少年", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY)));
        c.close();

        // next() builds the screen that the finishing activity started, and its search box must
        // already hold the query.
        search = next();
        assertEquals(SearchActivity.class, search.getClass());
        assertEquals("机甲少年", ((TextView) search.findViewById(R.id.search_content)).getText().toString());
        until(this::hasResults);
        assertEquals(concat(Arrays.asList("节目", "机甲少年", "单视频"), episodes("机甲少年", 1, 3)), results());
        StartApp.shoot(search);
    }
}

/*
 * End-to-end Robolectric tests of the program detail screen for each channel, run against the data
 * StubServer serves. Each test opens the launcher and opens a detail the way a list row does. It
 * then reads the visible texts, the episode grid cells and the intents the screen starts. Clicks
 * drive site switching, playing, subscribing, downloading and the actor, comment and description
 * screens. The history and collection tables persist across tests, so they are emptied both after
 * launch and after each test.
 */
package com.eltevel.doubao.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevel.doubao.activity.ActorDetailActivity;
import com.eltevel.doubao.activity.RootPlayerActivity;
import com.eltevel.doubao.activity.SoKuActivity;
import com.eltevel.doubao.activity.TudouPlayerActivity;
import com.eltevel.doubao.activity.WebViewPlayActivity;
import com.eltevel.doubao.activity.YoukuPlayerActivity;
import com.eltevel.doubao.model.db.SoKuDBProvider;
import com.eltevel.doubao.model.entity.PlayUrlEntity;
import com.eltevel.doubao.model.entity.ProgramHistoryEntity;
import com.eltevel.doubao.model.entity.SourceSiteEntity;
import com.eltevel.doubao.ui.page.ProgramDetailActor;
import com.eltevel.doubao.ui.wrapper.PagerView;
import com.eltevel.doubao.util.AndroidUtils;
import com.eltevel.stubserver.StubServer;
import com.eltevel.videostore.R;
import com.eltevel.videostore.activity.SubjectActivity;
import com.eltevel.videostore.db.ProviderImplEx;
import com.eltevel.videostore.download.fw.DownloadManager;
import com.eltevel.videostore.entity.BannerEntity;
import com.eltevel.videostore.entity.DownloadEntity;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.start.StartApp;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** The program detail (SoKuActivity) of each channel, on the replacement server's data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class DetailTest {
    /**
     * One StartApp per test instance launches activities and keeps their screens in app.screens.
     */
    final StartApp app = new StartApp();

    /** The launcher, first-launch guide skipped; what it starts next is dropped. */
    Activity launcher() {
        RuntimeEnvironment.getApplication().getSharedPreferences("vsSharedPref", 0).edit()
                .putBoolean("vsFirstInstall", true).commit();
        StartApp.setNetwork(ConnectivityManager.TYPE_WIFI);
        Activity welcome = app.launch();
        // The tables are emptied here as well as in @After, so a test starts from empty tables
        // even if an earlier run left rows.
        clearTables();
        // This drains every intent that launch queued, so the next started() call sees only what
        // the test itself triggers.
        while (started() != null) {
            continue;
        }
        return welcome;
    }

    /** The app's tables outlive a test: emptied at its start and end. */
    @After
    public void clearTables() {
        ProviderImplEx.getInstance("tbl_history").clearPrograms();
        ProviderImplEx.getInstance("tbl_collection").clearPrograms();
    }

    /** The detail as the app opens it from a list row: AndroidUtils.sendProgramToDetail. */
    SoKuActivity detail(Activity from, ProgramEntity e, String id, String channel, String name) {
        e.setAlbumId(id);
        e.setChannelID(channel);
        e.setProgramName(name);
        // A default source entity the caller set is kept. Otherwise a blank ProgramHistoryEntity
        // is put in.
        if (e.getDefaultSourceEntity() == null) {
            e.setDefaultSourceEntity(new ProgramHistoryEntity());
        }
        AndroidUtils.sendProgramToDetail(from, e, false);
        // app.next returns the activity that sendProgramToDetail started.
        return (SoKuActivity) app.next();
    }

    SoKuActivity detail(String id, String channel, String name) {
        // Shorthand that opens the detail from a fresh launcher, for tests that open only one
        // detail.
        return detail(launcher(), new ProgramEntity(), id, channel, name);
    }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // Views whose own visibility is not VISIBLE add nothing, and neither do their children, so
        // only shown text is collected.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            // Each TextView's text ends with '|', so two views showing "A" and "B" read "A|B|".
            // Buttons are TextViews, so their labels count too.
            sb.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Children are read depth-first in child order, which gives the order the
                // assertions expect.
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    static View find(View v, Class<?> c) {
        // The loop runs only while v itself does not match, so the outermost match wins. Children
        // are searched depth-first in order, and null comes back when nothing matches.
        for (int i = 0; !c.isInstance(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), c);
            if (found != null) {
                return found;
            }
        }
        return c.isInstance(v) ? v : null;
    }

    static Intent started() {
        // This pops the oldest started intent not yet taken, or returns null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void assertPlayer(Class<?> player, String site, String code) {
        // The next started intent must be the player's. The last two checks read the first row of
        // each history store, which, with the tables emptied at launch, is the play just made.
        Intent i = started();
        assertEquals(player.getName(), i.getComponent().getClassName());
        assertEquals(site, i.getStringExtra(RootPlayerActivity.EXTRA_SOURCE_TYPE));
        assertEquals(code, i.getStringExtra(RootPlayerActivity.EXTRA_ID));
        // The URL extra must be the page built from the same item code.
        assertEquals("http://api.eltevel.com/page/" + code + ".html", i.getStringExtra(RootPlayerActivity.EXTRA_URL));
        assertEquals(code, SoKuDBProvider.newInstance().queryWatchedVideos().get(0).getItemCode());
        assertEquals(code, ProviderImplEx.getInstance("tbl_history").queryProgram().get(0).getDefaultSourceEntity().getItemCode());
    }

    static void pickSite(SoKuActivity a, String site) {
        a.findViewById(R.id.from_click).performClick();
        // The site list lives in the latest popup window, the one opened by the from_click.
        ListView pop = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_list);
        for (int i = 0; i < pop.getAdapter().getCount(); i++) {
            View row = pop.getAdapter().getView(i, null, pop);
            // Rows are matched by their visible text, so every row whose text contains site is
            // clicked.
            if (texts(row).contains(site)) {
                pop.performItemClick(row, i, i);
            }
        }
        // This lets the app settle so the new site's episodes are shown before the caller checks
        // the grid.
        StartApp.settle(300);
    }

    static GridView grid(SoKuActivity a) {
        return (GridView) a.findViewById(R.id.detail_grid);
    }

    static String cells(GridView g) {
        StringBuilder sb = new StringBuilder();
        // Only laid-out children are read, so the result covers the cells on screen, not the
        // adapter's full count.
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            sb.append(((TextView) c.findViewById(R.id.grid_item_order)).getText());
            // A visible new badge adds '*' after the order. Cells are joined by spaces and the
            // last space is trimmed, so episodes 4 and 5 marked new read "1 2 3 4* 5*".
            sb.append(c.findViewById(R.id.icon_new).getVisibility() == View.VISIBLE ? "*" : "").append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void eachChannelShowsItsDetail() {
        Activity start = launcher();
        String film = texts(detail(start, new ProgramEntity(), "mv01", "电影", "长河落日").getWindow().getDecorView());
        // This captures the screen that the app recorded last.
        StartApp.shoot(app.screens.get(app.screens.size() - 1));
        // The expected fields must appear in this exact order, as texts joins them.
        assertTrue(film, film.contains("导演：许山|类型：剧情/爱情|来源：|优酷|播放|订阅|预告/花絮|花絮：花絮|预告：预告片1|预告：预告片2|演员|林晓岚|陈志远|"));
        assertTrue(film, film.contains("豆瓣") && film.contains("暑期佳片"));
        SoKuActivity tv = detail(start, new ProgramEntity(), "tv01", "电视剧", "青石巷");
        StartApp.shoot(tv);
        // Five cells and no badge, because the history table is empty.
        assertEquals("1 2 3 4 5", cells(grid(tv)));
        String shown = texts(tv.getWindow().getDecorView());
        assertTrue(shown, shown.contains("地区：内地|类型：家庭/都市|来源：|优酷|订阅|剧集|1-5 集|"));
        assertTrue(shown, shown.contains("演员|林晓岚|周海川|苏雨晴|简介|江南小城"));
        SoKuActivity zy = detail(start, new ProgramEntity(), "zy01", "综艺", "欢乐周末");
        StartApp.shoot(zy);
        shown = texts(zy.getWindow().getDecorView());
        assertTrue(shown, shown.contains("节目|第3期|第2期|第1期|主持人|"));
        SoKuActivity comic = detail(start, new ProgramEntity(), "dm01", "动漫", "小熊猫阿宝");
        StartApp.shoot(comic);
        assertEquals("1 2 3 4", cells(grid(comic)));
    }

    @Test
    public void failedDetailShowsReloadWhichAsksAgain() {
        // The server does not know xx99, so loading fails and the reload view shows instead of the
        // page.
        SoKuActivity a = detail("xx99", "电视剧", "青石巷");
        assertEquals(View.VISIBLE, a.findViewById(R.id.reload_container).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.program_detail_page).getVisibility());
        StartApp.shoot(a);
        // The retry uses SoKuActivity.albumId, so setting it to a known id makes the reload
        // succeed.
        SoKuActivity.albumId = "tv01"; // the server now knows the program
        a.findViewById(R.id.reload).performClick();
        StartApp.settle(2000);
        assertEquals(View.GONE, a.findViewById(R.id.reload_container).getVisibility());
        assertEquals("1 2 3 4 5", cells(grid(a)));
    }

    @Test
    public void sourceSwitchUpdatesEpisodesAndMarksNew() {
        ProgramEntity e = new ProgramEntity();
        ProgramHistoryEntity h = new ProgramHistoryEntity();
        SourceSiteEntity seen = new SourceSiteEntity();
        seen.sourceSite = "优酷";
        seen.playCount = 3;
        SourceSiteEntity now = new SourceSiteEntity();
        now.sourceSite = "优酷";
        now.playCount = 5;
        // The history entry holds a seen play count of 3 and a current count of 5 for the same
        // site.
        h.setOldSiteData(seen);
        h.setNewSiteData(now);
        e.setDefaultSourceEntity(h);
        e.setAlbumId("tv01");
        e.setChannelID("电视剧");
        e.setProgramName("青石巷");
        Activity start = launcher();
        ProviderImplEx.getInstance("tbl_history").insertProgram(e); // watched at 3 episodes, the site has 5 now
        SoKuActivity a = detail(start, new ProgramEntity(), "tv01", "电视剧", "青石巷");
        // Orders above the watched count 3, here 4 and 5, get the new badge.
        assertEquals("1 2 3 4* 5*", cells(grid(a)));
        pickSite(a, "土豆");
        assertEquals("土豆", ((TextView) a.findViewById(R.id.text_from)).getText().toString());
        // The other site has three episodes and no history for it, so no cell is marked.
        assertEquals("1 2 3", cells(grid(a)));
        // Cell index 1 is the second episode, whose item code ends in e2.
        grid(a).performItemClick(grid(a).getChildAt(1), 1, 1);
        assertPlayer(TudouPlayerActivity.class, "土豆", "tdtv01e2");
    }

    @Test
    public void aLongSourceAfterAShortOneShowsItsExpandFooter() {
        Activity start = launcher();
        StubServer.addEpisodes("zy01", 4); // 优酷 has 7 shows, 土豆 2
        try {
            SoKuActivity a = detail(start, new ProgramEntity(), "zy01", "综艺", "欢乐周末");
            // The same footer view is checked after both switches.
            View more = a.findViewById(R.id.click_get_more);
            pickSite(a, "土豆");
            // With only 2 shows, the short site needs no expand footer.
            assertEquals(View.GONE, more.getVisibility());
            pickSite(a, "优酷");
            // Switching back to the site with 7 shows must show the footer again, not keep the
            // hidden state from the short site.
            assertEquals(View.VISIBLE, more.getVisibility());
        } finally {
            // addEpisodes changes StubServer state shared by all tests, so the 4 extra shows are
            // taken back even when an assertion fails.
            StubServer.addEpisodes("zy01", -4);
        }
    }

    @Test
    public void episodeOrdersWithAGapOpenOnTheLastWatchedPage() {
        SoKuActivity tv = detail("tv01", "电视剧", "青石巷");
        PagerView pager = (PagerView) find(tv.getWindow().getDecorView(), PagerView.class);
        ArrayList<PlayUrlEntity> urls = new ArrayList<PlayUrlEntity>();
        for (int order = 1; order <= 34; order++) {
            if (order <= 10 || order >= 15) { // 11-14 missing: the first page holds 1-10 and 15-24
                PlayUrlEntity u = new PlayUrlEntity();
                u.setOrder("" + order);
                u.setUrl("http://api.eltevel.com/page/e" + order + ".html");
                urls.add(u);
            }
        }
        // Episode 22 is marked as last watched, and it falls on the page that starts at order 1.
        pager.setLastWatchVideo("优酷", "http://api.eltevel.com/page/e22.html");
        pager.onSourceSiteChanged("优酷", urls);
        StartApp.settle(500);
        // A page holds 20 entries by position, not by order number: 10 + 10 = 20, even though the
        // orders jump from 10 to 15.
        assertEquals(20, grid(tv).getAdapter().getCount());
    }

    @Test
    public void subscribeAddsAndRemoves() {
        SoKuActivity a = detail("zy02", "综艺", "声音的旅程");
        TextView rss = (TextView) a.findViewById(R.id.rssButton);
        String before = rss.getText().toString();
        // The first click subscribes: the program becomes the collection table's first row and the
        // button's text changes.
        rss.performClick();
        assertEquals("zy02", ProviderImplEx.getInstance("tbl_collection").queryProgram().get(0).getAlbumId());
        assertTrue(!before.equals(rss.getText().toString()));
        // The second click unsubscribes, which empties the table and restores the original text.
        rss.performClick();
        assertEquals(0, ProviderImplEx.getInstance("tbl_collection").queryProgram().size());
        assertEquals(before, rss.getText().toString());
    }

    @Test
    public void downloadButtonQueuesTheProgramsApp() {
        DownloadEntity e = new DownloadEntity();
        e.setDownloadUrl("http://api.eltevel.com/apk/app3.apk");
        e.setSourceType(1);
        e.setSourceId(4004);
        // External storage is reported as mounted before the detail opens and the download starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SoKuActivity a = detail(launcher(), e, "dm04", "动漫", "月光猫");
        TextView op = (TextView) a.findViewById(R.id.opButton);
        assertEquals(View.VISIBLE, op.getVisibility());
        assertEquals(a.getString(R.string.download), op.getText().toString());
        op.performClick();
        // The same entity is found among the downloads in progress, so the click queued it.
        assertNotNull(DownloadManager.getInstance().getEntityFromDownloading(e));
        assertTrue(!a.getString(R.string.download).equals(op.getText().toString()));
    }

    @Test
    public void playButtonCellAndRowRecordAndOpenThePlayerOfTheSite() {
        Activity start = launcher();
        SoKuActivity film = detail(start, new ProgramEntity(), "mv01", "电影", "长河落日");
        // The film's play button opens the player of the default site.
        film.findViewById(R.id.playButton).performClick();
        assertPlayer(YoukuPlayerActivity.class, "优酷", "ykmv01a");
        SoKuActivity tv = detail(start, new ProgramEntity(), "tv02", "电视剧", "江湖夜雨");
        // The grid is read after the switch, so its first cell plays that site's first episode.
        pickSite(tv, "爱奇艺");
        grid(tv).performItemClick(grid(tv).getChildAt(0), 0, 0);
        assertPlayer(WebViewPlayActivity.class, "爱奇艺", "qytv02e1");
        SoKuActivity zy = detail(start, new ProgramEntity(), "zy03", "综艺", "厨房大作战");
        ListView list = (ListView) zy.findViewById(R.id.program_detail_page).findViewById(android.R.id.list);
        // If the list does not carry the android.R.id.list id, the page's first child is taken as
        // the list.
        if (list == null) {
            list = (ListView) ((ViewGroup) zy.findViewById(R.id.program_detail_page)).getChildAt(0);
        }
        // The position equal to the header count is the first data row below the headers.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(row), row, row);
        assertPlayer(TudouPlayerActivity.class, "土豆", "tdzy03e2");
    }

    @Test
    public void actorsFillInAndOpenTheActorScreenWhoseWorksOpenTheirDetail() {
        SoKuActivity a = detail("tv01", "电视剧", "青石巷");
        // The actor names are read from the row inside the ProgramDetailActor view.
        ViewGroup row = (ViewGroup) find(a.getWindow().getDecorView(), ProgramDetailActor.class).findViewById(R.id.row);
        assertEquals("林晓岚|周海川|苏雨晴|", texts(row));
        // A non-null drawable shows that the first actor's image was loaded.
        assertNotNull(((ImageView) row.getChildAt(0).findViewById(R.id.actor_image)).getDrawable());
        row.getChildAt(0).performClick();
        ActorDetailActivity actor = (ActorDetailActivity) app.next();
        StartApp.shoot(actor);
        String shown = texts(actor.getWindow().getDecorView());
        assertTrue(shown, shown.contains("林晓岚|职业：演员/歌手|生日：1982-03-14 ，双鱼座|地区：中国|林晓岚，内地女演员"));
        assertTrue(shown, shown.contains("电影(2)|电视剧(1)|综艺(1)|长河落日|南山以南|"));
        // detail_click starts an activity whose title extra is the actor's name.
        actor.findViewById(R.id.detail_click).performClick();
        assertEquals("林晓岚", started().getStringExtra("title"));
        GridView tvs = (GridView) actor.findViewById(R.id.tvs_grid);
        // button_tv switches to the TV works grid, which is filled during the settle that follows.
        actor.findViewById(R.id.button_tv).performClick();
        StartApp.settle(300);
        tvs.performItemClick(tvs.getChildAt(0), 0, 0);
        SoKuActivity work = (SoKuActivity) app.next();
        assertEquals("青石巷", ((TextView) work.findViewById(R.id.detail_title)).getText().toString());
        // The opened work is a full detail with the same five episodes as when opened from a list
        // row.
        assertEquals("1 2 3 4 5", cells(grid(work)));
    }

    @Test
    public void failedActorShowsReloadWhichAsksForTheActorAgain() {
        Intent i = new Intent(launcher(), ActorDetailActivity.class); // as ProgramDetailActor sends it
        i.putExtra("actorid", "p99");
        i.putExtra("actorname", "无名");
        // The server does not know p99, so the actor screen opens on its reload view.
        Activity a = app.open(i);
        assertEquals(View.VISIBLE, a.findViewById(R.id.reload_container).getVisibility());
        a.findViewById(R.id.reload).performClick();
        View loading = a.findViewById(R.id.loading);
        // The test settles up to 50 times while the loading view stays visible.
        for (int t = 0; t < 50 && loading.getVisibility() == View.VISIBLE; t++) {
            StartApp.settle(200);
        }
        assertEquals(View.GONE, loading.getVisibility());
        // The retry for the unknown id fails again, so the reload view is back once loading ends.
        assertEquals(View.VISIBLE, a.findViewById(R.id.reload_container).getVisibility());
    }

    @Test
    public void filmCommentsShowMoreAndOpenTheirLinks() {
        SoKuActivity a = detail("mv01", "电影", "长河落日");
        ViewGroup comments = (ViewGroup) a.findViewById(R.id.comment_content);
        // The detail shows five comments, while the full list opened below has seven.
        assertEquals(5, comments.getChildCount());
        // Clicking the fifth comment opens its review link with ACTION_VIEW.
        comments.getChildAt(4).performClick();
        Intent link = started();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://api.eltevel.com/page/review-1001-1.html", link.getDataString());
        a.findViewById(R.id.more_text).performClick();
        Activity all = app.next();
        StartApp.shoot(all);
        // The full list is taken by position as the sibling right after the title.
        ListView list = (ListView) ((ViewGroup) all.findViewById(R.id.detail_title).getParent()).getChildAt(1);
        assertEquals(7, list.getCount());
        String shown = texts(all.getWindow().getDecorView());
        assertTrue(shown, shown.contains("豆瓣影评|") && shown.contains("落日下的告别|2012-06-20|画面很美"));
        // Clicking the seventh row opens the seventh review's link.
        list.performItemClick(list.getChildAt(6), 6, 6);
        assertEquals("http://api.eltevel.com/page/review-1001-7.html", started().getDataString());
    }

    @Test
    public void descriptionOpensItsScreenAndRelatedSubjectItsSubject() {
        SoKuActivity a = detail("zy01", "综艺", "欢乐周末");
        a.findViewById(R.id.desc_click).performClick();
        Activity desc = app.next();
        StartApp.shoot(desc);
        String shown = texts(desc.getWindow().getDecorView());
        // The description text appears as its own entry, starting with four spaces.
        assertTrue(shown, shown.contains("|    " + "明星嘉宾与主持人"));
        ViewGroup related = (ViewGroup) a.findViewById(R.id.relative_content);
        String first = ((TextView) related.getChildAt(0).findViewById(R.id.relative_title)).getText().toString();
        related.getChildAt(0).performClick();
        Intent subject = started();
        assertEquals(SubjectActivity.class.getName(), subject.getComponent().getClassName());
        // The subject intent carries a BannerEntity under key "331", whose name must match the
        // related row's title.
        assertEquals(first, ((BannerEntity) subject.getParcelableExtra("331")).getName());
    }
}

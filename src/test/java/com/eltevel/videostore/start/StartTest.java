/*
 * Checks the plain start: the launcher opens the welcome screen, the guide is flung through, the
 * home opens, and its movie page lists a movie named in the stub server's catalogue. The catalogue
 * file is read from disk relative to the working directory. The movie names are then looked up in
 * the home's view tree by a find() that optionally also matches a TextView's text.
 */
package com.eltevel.videostore.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltevel.videostore.activity.StoreCategoryActivity;
import com.eltevel.videostore.R;
import com.eltevel.videostore.activity.WelcomeActivity;
import com.eltevel.videostore.page.StoreTablePageMovie;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: launcher to home, on the replacement server's data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launchOpensHomeWithServerData() throws Exception {
        StartApp start = new StartApp();
        StartApp.setNetwork(ConnectivityManager.TYPE_WIFI);
        Activity welcome = start.launch();
        assertEquals(WelcomeActivity.class, welcome.getClass());
        StartApp.shoot(welcome);
        // A fresh test has no first-install flag stored, so the guide shows and must be flung
        // through before the welcome screen asks for the home.
        StartApp.flingGuide(welcome);
        // next() returns null when nothing was asked for, hence the message on the not-null check.
        Activity home = start.next();
        assertNotNull("the welcome screen opened nothing", home);
        assertEquals(StoreCategoryActivity.class, home.getClass());
        assertTrue("the home list shows no movie of the server's catalogue", showsCatalogueMovie(home));
        StartApp.shoot(home);
    }

    /** Whether a row of the movie page's list shows the name of a movie in stubs/server/catalogue.json. */
    private static boolean showsCatalogueMovie(Activity home) throws Exception {
        // The bytes are decoded as UTF-8 so the names compare correctly with the TextView texts.
        JSONArray programs = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/catalogue.json")
                .toPath()), "UTF-8")).getJSONArray("programs");
        Set<String> movies = new HashSet<String>();
        for (int i = 0; i < programs.length(); i++) {
            // Only programs whose channel equals "电影" count as movies.
            if ("电影".equals(programs.getJSONObject(i).getString("channel"))) {
                movies.add(programs.getJSONObject(i).getString("name"));
            }
        }
        // Called without texts, find() matches on class alone.
        View page = find(home.getWindow().getDecorView(), StoreTablePageMovie.class);
        // Any TextView under the list whose text is one of the movie names counts.
        return find(page.findViewById(R.id.list_table), TextView.class, movies) != null;
    }

    /** The first view under v of class c (and, with texts, showing one of them). */
    private static View find(View v, Class<?> c, Set<?>... texts) {
        // Only texts[0] is consulted; extra sets are ignored. With a set given, a view matching
        // the class is cast to TextView, so c must be TextView or a subclass.
        if (c.isInstance(v) && (texts.length == 0 || texts[0].contains(((TextView) v).getText().toString()))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), c, texts);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

/*
 * Recent-query suggestion provider that backs the search box. Its constructor registers the
 * authority and mode, and the framework's stored recent queries answer each lookup. query only
 * adds a GLOBAL_SEARCH analytics event, keyed by the uri's last path segment, before delegating to
 * the superclass. SearchActivity writes into the same store through SearchRecentSuggestions with
 * these constants.
 */
package com.eltevel.videostore.search;

import android.app.SearchManager;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.flurry.FlurryUtil;

import java.util.HashMap;
import java.util.Map;

public class SearchProvider extends SearchRecentSuggestionsProvider {
    private static final String TAG = SearchProvider.class.getSimpleName();
    public final static String AUTHORITY = "com.eltevel.doubao.APP_SEARCH";
    /**
     * Recent queries plus a second line per entry. In this two-line mode saveRecentQuery accepts a
     * second line, which SearchActivity passes as null.
     */
    public final static int MODE = DATABASE_MODE_QUERIES | DATABASE_MODE_2LINES;

    public SearchProvider() {
        // The framework requires these values to match those used by SearchRecentSuggestions,
        // which is why SearchActivity reads them from this class.
        setupSuggestions(AUTHORITY, MODE);
    }

    protected void flurryEvent(Uri uri) {
        // The last path segment is logged as the keyword; it is null when the uri has no path.
        String kw = uri.getLastPathSegment();
        TudouLog.d(TAG, "query(). uri: " + uri + " kw: " + kw);
        Map<String, String> parameters = new HashMap<String, String>(); // flurry
        parameters.put("KEY_KW", kw);
        FlurryUtil.logEvent("GLOBAL_SEARCH", parameters);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        flurryEvent(uri);
        // The superclass reads the recent-query table, so the logging has no effect on the
        // returned rows.
        Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
        return cursor;
    }

    Cursor mockCursor() {
        MatrixCursor mc = new MatrixCursor(new String[] { BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_INTENT_ACTION, SearchManager.SUGGEST_COLUMN_INTENT_DATA,
                SearchManager.SUGGEST_COLUMN_SHORTCUT_ID });
        Object[] columnValues = new Object[] { 1, "doubao suggest test", Intent.ACTION_VIEW, "query",
                SearchManager.SUGGEST_NEVER_MAKE_SHORTCUT };
        mc.addRow(columnValues);
        return mc;
    }
}

/*
 * Receives system search intents and hands them to the app's own search screen. The query comes
 * from the SearchManager.QUERY extra for ACTION_SEARCH, or from the data string for ACTION_VIEW.
 * doQuery logs it as an APP_SEARCH event, saves it as a recent suggestion under SearchProvider's
 * authority and mode, then starts the in-app SearchActivity with the keyword and finishes. Any
 * other action leaves this activity open with nothing done.
 */
package com.eltevel.videostore.search;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;

import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.flurry.FlurryUtil;

import java.util.HashMap;
import java.util.Map;

public class SearchActivity extends Activity {
    private static final String TAG = SearchActivity.class.getSimpleName();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String action = intent.getAction();
        // ACTION_SEARCH comes from the search box; ACTION_VIEW comes from a picked suggestion,
        // whose query travels as the intent data.
        if (Intent.ACTION_SEARCH.equals(action)) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            doQuery(query);
        } else if (Intent.ACTION_VIEW.equals(action)) {
            String query = intent.getDataString();
            doQuery(query);
        }
    }

    protected void doQuery(String query) {
        TudouLog.d(TAG, "query: " + query);
        Map<String, String> parameters = new HashMap<String, String>(); // flurry
        parameters.put("KEY_KW", query);
        FlurryUtil.logEvent("APP_SEARCH", parameters);
        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this, SearchProvider.AUTHORITY,
                SearchProvider.MODE);
        // Must use the same authority and mode as SearchProvider's setupSuggestions for the saved
        // query to show up. The second line is passed as null.
        suggestions.saveRecentQuery(query, null);

        Intent intent = new Intent(this, com.eltevel.videostore.activity.SearchActivity.class);
        intent.putExtra("com.eltevel.doubao.EXTRA_KW", query);
        startActivity(intent);
        // Finishing keeps this pass-through activity off the back stack.
        finish();
    }
}

/*
 * Reads the suggestion strings in "multiResult.results", wraps each one in a SearchEntity in array
 * order, and stores the list on the SearchSuggestEntity.
 */
package com.eltevel.doubao.model.task.parser;

import com.eltevel.doubao.model.entity.ResponseEntity;
import com.eltevel.videostore.entity.SearchEntity;
import com.eltevel.videostore.entity.SearchSuggestEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSuggestParser extends Parser {

    @Override
    public void parser(ResponseEntity entity, JSONObject data) throws JSONException {
        JSONObject multiResults = data.getJSONObject("multiResult");
        JSONArray results = multiResults.getJSONArray("results");
        ArrayList<SearchEntity> list = new ArrayList<SearchEntity>();
        // An empty results array still produces an empty list that gets set, so each successful
        // parse replaces the entity's results.
        if(results != null) {
            int size = results.length();
            if(size > 0) {
                for(int i = 0; i < size; i++) {
                    list.add(new SearchEntity(results.getString(i)));
                }
            }
        }

        SearchSuggestEntity rsp = (SearchSuggestEntity) entity;
        rsp.setResults(list);
    }

}

/*
 * Reads "multiResult.results" as an array of arrays, each inner array listing per-site counts. The
 * inner lists are grouped on the RssUpdateRspEntity in a map keyed by their outer position written
 * as a string. The map is created only when the outer array has entries, so an empty array leaves
 * sourceSites untouched.
 */
package com.eltevel.doubao.model.task.parser;

import com.eltevel.doubao.model.api.IProtocol;
import com.eltevel.doubao.model.entity.ResponseEntity;
import com.eltevel.doubao.model.entity.SourceSiteEntity;
import com.eltevel.doubao.util.AndroidUtils;
import com.eltevel.videostore.entity.RssUpdateRspEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SourceSiteParser extends Parser implements IProtocol.SOKUTopDef {

    public SourceSiteParser() {
    }
    
    @Override
    public void parser(ResponseEntity entity, JSONObject data) throws JSONException {
        RssUpdateRspEntity rspEntity = (RssUpdateRspEntity) entity;
        if (entity != null) {
            JSONArray array = (JSONArray) data.getJSONObject("multiResult").getJSONArray("results");
            if(array != null && array.length() > 0) {
                rspEntity.sourceSites = new HashMap<String, List<SourceSiteEntity>>();
                for(int i=0; i<array.length(); i++) {
                    // getJSONArray requires every outer element to be an array itself. The helper
                    // returns null for an empty inner array, and only lists that pass isNotEmpty
                    // are stored.
                    List<SourceSiteEntity> sites = parseSourceSiteEntity((JSONArray) array.getJSONArray(i));
                    if (AndroidUtils.isNotEmpty(sites)) {
                        // Keys keep the outer index even when an earlier element was not stored,
                        // so they may have gaps instead of running 0..n-1.
                        rspEntity.sourceSites.put(""+i, sites);
                    }
                }
            }
        }
    }
    
    private List<SourceSiteEntity> parseSourceSiteEntity(JSONArray array) throws JSONException {
        if (array.length() > 0) {
            List<SourceSiteEntity> list = new ArrayList<SourceSiteEntity>();
            for (int i = 0; i < array.length(); i++) {
                SourceSiteEntity site = new SourceSiteEntity();
                JSONObject data = array.getJSONObject(i);
                // All fields are optional: missing strings become empty and missing counts become
                // 0.
                site.sourceSite = data.optString("sourceSite");
                site.supportpf = data.optString("supportpf");
                site.playCount = data.optInt("playcount", 0);
                site.extraCount = data.optInt("extracount", 0);
                site.trailCount = data.optInt("trailcount", 0);
                site.latest = data.optInt("latest", 0);
                list.add(site);
            }
            return list;
        }
        return null;
    }

}

/*
 * Turns a search response into a flat list of ProgramEntity results on the SearchEntity. Album
 * briefs from "searchResult.albumBriefs" are read first, each with its actors and per-site counts.
 * Single videos from "searchResult.videos" are then appended, so albums come before videos in the
 * list. The two kinds are told apart by the singleVideo flag. The list is set on the entity only
 * after both arrays are processed, so a JSONException from a missing required field stops the
 * parse before anything is stored.
 */
package com.eltevel.doubao.model.task.parser;

import com.eltevel.doubao.model.api.IProtocol;
import com.eltevel.doubao.model.entity.ActorsEntity;
import com.eltevel.doubao.model.entity.ResponseEntity;
import com.eltevel.doubao.model.entity.SearchEntity;
import com.eltevel.doubao.model.entity.SourceSiteEntity;
import com.eltevel.doubao.util.ParserUtils;
import com.eltevel.videostore.entity.ProgramEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Analyse json data to SearchEntity
 *
 */
public class SearchParser extends DecoratorParser implements IProtocol.SOKUSearchDef {

    public SearchParser(Parser baseParser) {
        super(baseParser);
    }

    /**
     * Both "albumBriefs" and "videos" are expected under "searchResult". For example, 2 albums and
     * 3 videos give a 5-entry list in which indices 0–1 have singleVideo false and 2–4 have it
     * true.
     */
    @Override
    protected void doSelfParse(ResponseEntity entity, JSONObject data) throws JSONException {
        SearchEntity searchEntity = (SearchEntity) entity;
        List<ProgramEntity> searchDatas = new ArrayList<ProgramEntity>();
        JSONObject results = data.getJSONObject("searchResult");
        JSONArray albumBriefs = (JSONArray) results.get("albumBriefs");
        JSONArray videos = (JSONArray) results.get("videos");

        int albumSize = albumBriefs.length();
        if(albumBriefs != null && albumSize > 0) {
            for(int i = 0; i < albumSize; i++) {
                ProgramEntity resultEntity = new ProgramEntity();
                JSONObject result = albumBriefs.getJSONObject(i);
                // Fields read with getString or getInt are required, so one album lacking any of
                // them aborts the whole parse with a JSONException.
                resultEntity.setProgramName(result.getString("name"));
                resultEntity.setChannelID(result.getString("channel"));
                resultEntity.setPlaytimes(result.getString("playtimes"));
                resultEntity.setCoverUrl(result.getString("picUrl"));
                resultEntity.setPlaylistCount(result.getString("playlistCount"));
                resultEntity.setAlbumId(result.getString("albumId"));
                resultEntity.setSourceType(result.getInt("sourceType"));

                JSONArray actorJsonArray = result.getJSONArray("actors");
                ArrayList<ActorsEntity> actors = new ArrayList<ActorsEntity>();
                ParserUtils.parserActors(actors, actorJsonArray);
                resultEntity.setActors(actors);

                resultEntity.setTotalNum(result.getString("totalNum"));
                resultEntity.setScore(result.getString("score"));

                resultEntity.setDownloadUrl(result.getString("downloadUrl"));
                resultEntity.setSourceId(result.getInt("sourceId"));
                // needMoney is optional and becomes 0 when absent.
                resultEntity.setPay(result.optInt("needMoney"));

                // itemcount is optional; source sites are attached only when it holds at least one
                // entry, otherwise they are not set on the entity.
                JSONArray arr = result.optJSONArray("itemcount");
                if(arr != null && arr.length() > 0) {
                    List<SourceSiteEntity> sites = new ArrayList<SourceSiteEntity>();
                    for(int j = 0; j < arr.length(); ++j) {
                        sites.add(parseSourceSiteEntity(arr.getJSONObject(j)));
                    }
                    resultEntity.setSourceSites(sites);
                }

                resultEntity.setSingleVideo(false);
                searchDatas.add(resultEntity);
            }
        }
        
        // Single videos
        int videosSize = videos.length();
        if(videos != null && videosSize > 0) {
            for(int i = 0; i < videosSize; i++) {
                ProgramEntity resultEntity = new ProgramEntity();
                JSONObject videoResult = videos.getJSONObject(i);
                resultEntity.setProgramName(videoResult.getString("name"));
                // For single videos the "id" field fills the album id slot and "playlink" gives
                // the play link; no actors, channel or site counts are read for them.
                resultEntity.setAlbumId(videoResult.getString("id"));
              
                resultEntity.setDuration(videoResult.getString("duration"));
                resultEntity.setPlaytimes(videoResult.getString("playtimes"));
                resultEntity.setCoverUrl(videoResult.getString("thumbnail"));
                resultEntity.setPlayLink(videoResult.getString("playlink"));
                // Video results carry no score field, so an empty score is set explicitly.
                resultEntity.setScore("");
                resultEntity.setSingleVideo(true);
                searchDatas.add(resultEntity);
            }
        }
        
        searchEntity.setResultEntities(searchDatas);
    }
    /**
     * Reads one per-site count record. Every field is optional: a missing string becomes empty and
     * a missing count becomes 0, so absent keys never make it throw.
     */
    private SourceSiteEntity parseSourceSiteEntity(JSONObject data) {
        SourceSiteEntity ret = new SourceSiteEntity();

        ret.sourceSite = data.optString("sourceSite");
        ret.supportpf = data.optString("supportpf");
        ret.playCount = data.optInt("playcount", 0);
        ret.extraCount = data.optInt("extracount", 0);
        ret.trailCount = data.optInt("trailcount", 0);
        ret.latest = data.optInt("latest", 0);
        
        return ret;
    }
}

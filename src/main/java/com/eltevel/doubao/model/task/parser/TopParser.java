/*
 * Parses a paged ranking response. Paging fields go through PageParser into a new PageResEntity,
 * and each object in "multiPageResult.results" becomes a ProgramEntity via parseTop. The page and
 * the list are then stored on the TopRspEntity. parseTop is protected, so subclasses such as
 * SubjectDetailParser reuse the same field mapping for other result arrays.
 */
package com.eltevel.doubao.model.task.parser;

import com.eltevel.doubao.model.api.IProtocol;
import com.eltevel.doubao.model.entity.ActorsEntity;
import com.eltevel.doubao.model.entity.PageResEntity;
import com.eltevel.doubao.model.entity.ResponseEntity;
import com.eltevel.doubao.model.entity.SokuVideoType;
import com.eltevel.doubao.model.entity.SourceSiteEntity;
import com.eltevel.doubao.model.entity.TopRspEntity;
import com.eltevel.doubao.util.ParserUtils;
import com.eltevel.videostore.entity.ProgramEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopParser extends DecoratorParser implements IProtocol.SOKUTopDef{
    public TopParser(Parser baseParser) {
        super(baseParser);
    }
    
    @Override
    protected void doSelfParse(ResponseEntity entity, JSONObject data) throws JSONException {
        PageResEntity page = new PageResEntity();
        PageParser pageParser = new PageParser(null); 
        // PageParser is built with a null base and its doSelfParse is called directly. This runs
        // before the entity null check, so paging is parsed even when no entity is given.
        pageParser.doSelfParse(page, data);

        if (entity != null) {
            TopRspEntity topRes = (TopRspEntity) entity;
            topRes.page = page;  
            JSONArray array = data.getJSONObject("multiPageResult").getJSONArray("results");
            if(array != null && array.length()>0) {
                // tops is created only when results has entries; an empty array leaves it unset.
                topRes.tops = new ArrayList<ProgramEntity>();
                for(int i = 0; i < array.length(); ++i) {
                    topRes.tops.add(parseTop((JSONObject) array.get(i))); 
                }
            }
        }
    }
    
    /**
     * Every field is read with opt methods, so absent keys give empty strings or 0 instead of
     * throwing, unlike the required fields in SearchParser's album mapping. An itemcount entry
     * that is not an object still raises a JSONException.
     */
    protected ProgramEntity parseTop(JSONObject data) throws JSONException {
        ProgramEntity entity = new ProgramEntity();
        entity.setProgramName(data.optString("name"));
        entity.setChannelID(data.optString("channel"));
        entity.setPlaytimes(data.optString("playtimes"));
        entity.setCoverUrl(data.optString("picUrl"));
        entity.setPlaylistCount(data.optString("playlistCount"));
        entity.setAlbumId(data.optString("albumId"));
        entity.setPay(data.optInt("needMoney"));
        // When actors is absent, optJSONArray hands null to ParserUtils.parserActors.
        JSONArray actorsJson = data.optJSONArray("actors");
        ArrayList<ActorsEntity> actors = new ArrayList<ActorsEntity>();
        ParserUtils.parserActors(actors, actorsJson);
        entity.setActors(actors);
        JSONArray arr = data.optJSONArray("itemcount");
        if(arr != null && arr.length() > 0) {
            List<SourceSiteEntity> sites = new ArrayList<SourceSiteEntity>();
            for(int i = 0; i < arr.length(); ++i) {
                sites.add(parseSourceSiteEntity(arr.getJSONObject(i)));
            }
            entity.setSourceSites(sites);
        }
        entity.setTotalNum(data.optString("totalNum"));
        entity.setScore(data.optString("score"));
        // Video types come from a SokuVideoType built over the whole result object.
        entity.setVideoTypes((new SokuVideoType(data)).videoTypes);
        entity.setDownloadUrl(data.optString("downloadUrl"));
        entity.setSourceId(data.optInt("sourceId"));
        entity.setSourceType(data.optInt("sourceType"));
        
        return entity;
    }
    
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

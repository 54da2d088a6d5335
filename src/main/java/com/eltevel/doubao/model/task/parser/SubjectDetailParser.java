/*
 * Parses a subject's program list from "multiResult.results", building each ProgramEntity with
 * TopParser.parseTop.
 */
package com.eltevel.doubao.model.task.parser;

import com.eltevel.doubao.model.entity.ResponseEntity;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.entity.SubjectDetailRspEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectDetailParser extends TopParser {

    public SubjectDetailParser(Parser baseParser) {
        super(baseParser); 
    }
    
    /**
     * Overriding doSelfParse replaces TopParser's version, so no page info is parsed and
     * "multiPageResult" is not read.
     */
    @Override
    protected void doSelfParse(ResponseEntity entity, JSONObject data) throws JSONException {
        if(entity != null) {
            SubjectDetailRspEntity programList = (SubjectDetailRspEntity) entity;
            JSONArray array = (JSONArray) data.getJSONObject("multiResult").getJSONArray("results");
            if(array != null) {
                int size = array.length();
                if(size > 0) {
                    // The programs list is created only for a non-empty array; with zero results
                    // it is left as it was.
                    programList.programs = new ArrayList<ProgramEntity>();
                    for(int i=0; i<size; i++) {
                        programList.programs.add(parseTop((JSONObject) array.get(i)));
                    }

                }
            }
        }
    }

}

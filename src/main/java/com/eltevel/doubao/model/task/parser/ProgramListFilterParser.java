/*
 * Reads the year, area and genre arrays under "sokuParam" into three string lists. It then wraps
 * them, together with the category the response already holds, in a new ProgramListFilterEntity on
 * a ProgramFilterRspEntity. All three arrays must be present, or getJSONArray throws before the
 * entity is built.
 */
package com.eltevel.doubao.model.task.parser;

import com.eltevel.doubao.model.entity.ResponseEntity;
import com.eltevel.videostore.entity.ProgramFilterRspEntity;
import com.eltevel.videostore.entity.ProgramListFilterEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频栏目各类型视频列表的筛选项
 * 
 */
public class ProgramListFilterParser extends Parser {

    @Override
    public void parser(ResponseEntity r, JSONObject object) throws JSONException {
        JSONObject jsonObject = object.getJSONObject("sokuParam");
        JSONArray yearArray = jsonObject.getJSONArray("year");
        JSONArray areaArray = jsonObject.getJSONArray("area");
        JSONArray genreArray = jsonObject.getJSONArray("genre");

        ProgramFilterRspEntity rsp = (ProgramFilterRspEntity) r;
        List<String> years = new ArrayList<String>();
        List<String> areas = new ArrayList<String>();
        List<String> genres = new ArrayList<String>();
        setList(yearArray, years);
        setList(areaArray, areas);
        setList(genreArray, genres);

        // The category comes from the response object, not from the JSON.
        rsp.entity = new ProgramListFilterEntity(rsp.getCategory(), years, areas, genres);
    }

    private void setList(JSONArray array, List<String> list) {
        if (array.length() > 0) {
            for (int j = 0; j < array.length(); j++) {
                // Each element is turned into text with toString, so a number such as 2012 becomes
                // "2012" and a JSON null becomes "null".
                list.add(array.opt(j).toString());
            }
        }
    }

}

/*
 * Builds a map from source-site name to icon URL out of "multiResult.results" and stores it on the
 * SourceSiteImgRspEntity, replacing any earlier map.
 */
package com.eltevel.doubao.model.task.parser;

import com.eltevel.doubao.model.api.IProtocol;
import com.eltevel.doubao.model.entity.ResponseEntity;
import com.eltevel.doubao.model.entity.SourceSiteImgRspEntity;
import com.eltevel.doubao.util.StringUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SourceSiteImgParser extends DecoratorParser implements IProtocol.SOKUSiteImgDef {

    public SourceSiteImgParser(Parser baseParser) {
        super(baseParser);
    }

    @Override
    protected void doSelfParse(ResponseEntity entity, JSONObject data) throws JSONException {
        JSONArray arr = data.getJSONObject("multiResult").getJSONArray("results");
        SourceSiteImgRspEntity imgRsp = (SourceSiteImgRspEntity) entity;
        imgRsp.siteImgs = new HashMap<String, String>();
        // An empty results array leaves an empty map rather than a null one.
        for(int i = 0; i < arr.length(); ++i) {
            JSONObject data2 = arr.getJSONObject(i);
            if(data2 != null) {
                String k, v;
                k = data2.optString("name");
                v = data2.optString("iconurl");
                // Entries whose name or iconurl is absent or empty are skipped instead of failing
                // the parse. If two entries share a name, HashMap.put keeps the later URL.
                if(!StringUtils.isEmpty(k) && !StringUtils.isEmpty(v)) {
                    imgRsp.siteImgs.put(k, v);
                }
            }
        }
    }

}

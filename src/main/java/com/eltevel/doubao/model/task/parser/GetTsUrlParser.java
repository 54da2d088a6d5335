/*
 * Decorator step that turns the results array into TsUrlEntity objects and stores them on a
 * GetTsUrlResEntity, which the entity must be.
 */
package com.eltevel.doubao.model.task.parser;

import com.eltevel.doubao.model.api.IProtocol;
import com.eltevel.doubao.model.entity.GetTsUrlResEntity;
import com.eltevel.doubao.model.entity.ResponseEntity;
import com.eltevel.doubao.model.entity.TsUrlEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the play URLs of an item, one per stream type, from multiResult.results[{st, url}], in
 * the server's order.
 */
public class GetTsUrlParser extends DecoratorParser implements IProtocol.BaseDef {

    public GetTsUrlParser(Parser baseParser) {
        super(baseParser);
    }

    @Override
    protected void doSelfParse(ResponseEntity entity, JSONObject data) throws JSONException {
        // getJSONObject and getJSONArray throw JSONException when multiResult or results is
        // missing, so the whole parse fails. An empty array gives an empty list, not null.
        JSONArray results = data.getJSONObject(MULTI_RESULT).getJSONArray(RESULTS);
        ArrayList<TsUrlEntity> urls = new ArrayList<TsUrlEntity>();
        for (int i = 0; i < results.length(); i++) {
            JSONObject json = results.getJSONObject(i);
            TsUrlEntity url = new TsUrlEntity();
            // optString gives an empty string for a missing key, so an entry without url or st is
            // still added.
            url.setUrl(json.optString("url"));
            url.setSt(json.optString("st"));
            urls.add(url);
        }
        ((GetTsUrlResEntity) entity).setUrls(urls);
    }
}

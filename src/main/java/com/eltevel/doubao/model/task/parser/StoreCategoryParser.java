/*
 * Converts the "JSONObjectList" array into StoreCategoryEntity items, each with a name, id, order
 * and channel id, on a StoreCategoryResEntity, keeping the array order.
 */
package com.eltevel.doubao.model.task.parser;

import com.eltevel.doubao.model.entity.ResponseEntity;
import com.eltevel.videostore.entity.StoreCategoryEntity;
import com.eltevel.videostore.entity.StoreCategoryResEntity;
import com.eltevel.videostore.fw.VSIProtocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Analyse json data to StoreCategoryEntity
 *
 */
public class StoreCategoryParser extends Parser implements VSIProtocol.StoreCategory {
    /**
     * Holds the entity from the latest parser call; each call overwrites it, so one instance
     * shares this state across calls.
     */
    private StoreCategoryResEntity mEntity = null;

    @Override
    public void parser(ResponseEntity entity, JSONObject data) throws JSONException {
        mEntity = (StoreCategoryResEntity) entity;
        JSONArray array = data.getJSONArray("JSONObjectList");
        // A fresh list is set before the loop, so earlier categories are dropped. Every field is
        // required, and a missing one throws after the earlier items have already been added.
        mEntity.setCategory(new ArrayList<StoreCategoryEntity>());
        for(int i=0; i<array.length(); i++) {
            JSONObject jsonObject = (JSONObject)array.get(i);
            StoreCategoryEntity storeCategoryEntity = new StoreCategoryEntity();
            storeCategoryEntity.setmName(jsonObject.getString("name"));
            storeCategoryEntity.setmId(jsonObject.getInt("id"));
            storeCategoryEntity.setmCategoryOrder(jsonObject.getInt("category_order"));
            storeCategoryEntity.setmTudouChId(jsonObject.getInt("tudou_channel_id"));
            mEntity.getCategory().add(storeCategoryEntity);
        }
    }
}

/*
 * Converts the JSONObjectList array into StoreCategoryEntity objects, each with a name, id,
 * display order and channel id, and stores them as a fresh category list on the response entity.
 */
package com.eltevel.videostore.parser;

import com.eltevel.doubao.model.entity.ResponseEntity;
import com.eltevel.doubao.model.task.parser.Parser;
import com.eltevel.videostore.entity.StoreCategoryEntity;
import com.eltevel.videostore.entity.StoreCategoryResEntity;
import com.eltevel.videostore.fw.VSIProtocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreCategoryParser extends Parser implements VSIProtocol.StoreCategory{
	private StoreCategoryResEntity mEntity = null;
	
	@Override
	public void parser(ResponseEntity entity, JSONObject data) throws JSONException {
		mEntity = (StoreCategoryResEntity)entity;
		
		JSONArray array = data.getJSONArray("JSONObjectList");
		// The previous list is replaced before parsing. A missing required key throws
		// JSONException and leaves the categories added so far.
		mEntity.setCategory(new ArrayList<StoreCategoryEntity>());
		for(int i=0;i<array.length();i++){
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

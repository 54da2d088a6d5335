/*
 * Turns the JSONObjectList array of a collection response into ProgramEntity objects and replaces
 * the collection list on the given response entity. Each program takes its source, name,
 * description, item count and cover URL from required keys.
 */
package com.eltevel.videostore.parser;

import com.eltevel.doubao.model.entity.ResponseEntity;
import com.eltevel.doubao.model.task.parser.Parser;
import com.eltevel.videostore.entity.CollectionRspEntity;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.fw.VSIProtocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionDefaultParser extends Parser implements VSIProtocol.CollectionTable{
	CollectionRspEntity mEntity = null;
	
	@Override
	public void parser(ResponseEntity entity, JSONObject data) throws JSONException {
		mEntity = (CollectionRspEntity)entity;
		
		JSONArray array = data.getJSONArray("JSONObjectList");
		// The old list is dropped before parsing. If a required key is missing, getInt or
		// getString throws JSONException and the entity keeps the items added so far.
		mEntity.setmCollections(new ArrayList<ProgramEntity>());
		for(int i=0;i<array.length();i++){
			JSONObject jo = (JSONObject)array.get(i);
			ProgramEntity p = new ProgramEntity();
			p.setSourceType(jo.getInt("source_type"));
			p.setSourceId(jo.getInt("source_id"));
			p.setSourceCode(jo.getString("source_code"));
			p.setProgramName(jo.getString("program_name"));
			p.setDesc(jo.getString("desc"));
			p.setItems(jo.getInt("items"));
			p.setCoverUrl(jo.getString("cover_url"));
			mEntity.getmCollections().add(p);
		}
	}

}

/*
 * Parses a collection response. It replaces the entity's program list with a new one, then appends
 * one ProgramEntity for each object in JSONObjectList. Each entry copies the source type, id and
 * code, the name, the description, the item count and the cover URL.
 */
package com.eltevel.videostore.fw;

import com.eltevel.doubao.model.entity.ResponseEntity;
import com.eltevel.doubao.model.task.parser.Parser;
import com.eltevel.videostore.entity.CollectionRspEntity;
import com.eltevel.videostore.entity.ProgramEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionDefaultParser extends Parser implements  VSIProtocol.CollectionTable{
	
	CollectionRspEntity mEntity = null;
	
	@Override
    public void parser(ResponseEntity entity, JSONObject data) throws JSONException {
		
		// The entity must be a CollectionRspEntity. A missing array throws before the list is
		// replaced. A missing field throws inside the loop and leaves a partly filled list.
		mEntity = (CollectionRspEntity) entity;
		JSONArray array = data.getJSONArray("JSONObjectList");
		mEntity.setmCollections(new ArrayList<ProgramEntity>());
		for(int i = 0 ; i < array.length() ; i++){
			JSONObject jo = (JSONObject) array.get(i);
			ProgramEntity p = new ProgramEntity();
			p.setmSourceType(jo.getInt("source_type"));
			p.setmSourceId(jo.getInt("source_id"));
			p.setmSourceCode(jo.getString("source_code"));
			p.setmProgramName(jo.getString("program_name"));
			p.setmDesc(jo.getString("desc"));
			p.setmItems(jo.getInt("items"));
			p.setmCoverUrl(jo.getString("cover_url"));
			mEntity.getmCollections().add(p);
		}
    }
}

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
		
		mEntity = (CollectionRspEntity) entity;
		JSONArray array = data.getJSONArray("JSONObjectList");
		// A fresh list replaces any earlier one, so entries from a previous parse are dropped.
		mEntity.setmCollections(new ArrayList<ProgramEntity>());
		for(int i = 0 ; i < array.length() ; i++){
			// Every key is read with a throwing getter. A missing field aborts the parse with the
			// list only partly filled.
			JSONObject jo = (JSONObject) array.get(i);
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

/*
 * Parses updated collection programs from the JSONObjectList array and merges them into the given
 * response entity. Each program the merge returns is written to the tbl_collection store. An empty
 * array skips both the merge and the writes.
 */
package com.eltevel.videostore.parser;

import com.eltevel.doubao.model.entity.ResponseEntity;
import com.eltevel.doubao.model.task.parser.Parser;
import com.eltevel.videostore.db.ProviderImplEx;
import com.eltevel.videostore.entity.CollectionUpdateRspEntity;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.fw.VSIProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionUpdateParser extends Parser implements VSIProtocol.CollectionUpdate{
	
	CollectionUpdateRspEntity mEntity = null;
	
	@Override
	public void parser(ResponseEntity entity, JSONObject data) throws JSONException {
		mEntity = (CollectionUpdateRspEntity)entity;
		
		JSONArray array = data.getJSONArray("JSONObjectList");
		// With no entries, nothing is merged or stored.
		if(array.length()>0){
			List<ProgramEntity> programs = new ArrayList<ProgramEntity>();
			for(int i=0;i<array.length();i++){
				JSONObject jsonObject = (JSONObject)array.get(i);
				ProgramEntity p = new ProgramEntity();
				p.setCoverUrl(jsonObject.getString("cover_url"));
				p.setDesc(jsonObject.getString("desc"));
				p.setItems(jsonObject.getInt("items"));
				p.setProgramName(jsonObject.getString("program_name"));
				p.setShowType(jsonObject.getInt("show_type"));
				p.setSourceCode(jsonObject.getString("source_code"));
				p.setSourceId(jsonObject.getInt("source_id"));
				p.setSourceType(jsonObject.getInt("source_type"));
				p.setSubscribies(jsonObject.getInt("subscribes"));
				// The last_add_item_time value is stored as the program's last played time.
				p.setLastPlayedTime(jsonObject.getString("last_add_item_time"));
				p.setState(jsonObject.getInt("state"));
				programs.add(p);
			}
			
			// A null response entity skips the merge, so the parsed programs are discarded and
			// nothing is written.
			if(mEntity!=null){
				List<ProgramEntity> mergedEntity = mEntity.merge(programs);
				// Only the programs returned by merge are written, one updateProgram call each; a
				// null or empty result writes nothing.
				if(mergedEntity!=null && mergedEntity.size()>0){
					for(ProgramEntity p : mergedEntity){
						ProviderImplEx.getInstance("tbl_collection").updateProgram(p);
					}
				}
			}
		}
	}

}

/*
 * Parses the collection update response. It builds a ProgramEntity from each object in
 * JSONObjectList and merges that list into the stored collection held by the entity. Each program
 * whose merge reports a change is then written back through the ProviderImplEx singleton.
 */
package com.eltevel.videostore.fw;

import com.eltevel.doubao.model.entity.ResponseEntity;
import com.eltevel.doubao.model.task.parser.Parser;
import com.eltevel.videostore.db.ProviderImplEx;
import com.eltevel.videostore.entity.CollectionUpdateRspEntity;
import com.eltevel.videostore.entity.ProgramEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionUpdateParser extends Parser implements  VSIProtocol.CollectionUpdate{
	
	CollectionUpdateRspEntity mEntity = null;
	
	@Override
    public void parser(ResponseEntity entity, JSONObject data) throws JSONException {
		
		mEntity = (CollectionUpdateRspEntity)entity;
		JSONArray array = data.getJSONArray("JSONObjectList");
		// An empty array skips both the merge and the database writes, so mergedList keeps its
		// previous value.
		if(array.length() > 0){
			List<ProgramEntity> programs = new ArrayList<ProgramEntity>();
			for(int i=0 ; i < array.length() ; i++){
				JSONObject jsonObject = (JSONObject) array.get(i);
				ProgramEntity p = new ProgramEntity();
				p.setmCoverUrl(jsonObject.getString("cover_url"));
				p.setmDesc(jsonObject.getString("desc"));
				p.setmItems(jsonObject.getInt("items"));
				p.setmProgramName(jsonObject.getString("program_name"));
				p.setmShowType(jsonObject.getInt("show_type"));
				p.setmSourceCode(jsonObject.getString("source_code"));
				p.setmSourceId(jsonObject.getInt("source_id"));
				p.setmSourceType(jsonObject.getInt("source_type"));
				p.setmSubscribies(jsonObject.getInt("subscribes"));
				p.setmLastAddTime(jsonObject.getString("last_add_item_time"));
				p.setmState(jsonObject.getInt("state"));
				programs.add(p);
			}
			// With a null entity, the programs are parsed but then dropped.
			if(mEntity != null){
				// merge returns the stored program objects updated in place, so these are the
				// instances saved, not the freshly parsed ones.
				List<ProgramEntity> mergedEntity = mEntity.merge(programs);
				if(mergedEntity != null && mergedEntity.size() > 0){
					for(ProgramEntity p : mergedEntity){
						ProviderImplEx.getInstance().updateProgram(p);
					}
				}
			}
		}
    }
}

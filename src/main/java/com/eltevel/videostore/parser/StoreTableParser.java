/*
 * Parses a program table into ProgramEntity objects on the response entity. When a totalcount is
 * given, it also updates the entity's existing paging info, recomputing the page count and
 * clamping the current page index.
 */
package com.eltevel.videostore.parser;

import com.eltevel.doubao.model.entity.ResponseEntity;
import com.eltevel.doubao.model.task.parser.Parser;
import com.eltevel.videostore.entity.PageInfo;
import com.eltevel.videostore.entity.ProgramEntity;
import com.eltevel.videostore.entity.StoreTableResEntity;
import com.eltevel.videostore.fw.VSIProtocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreTableParser extends Parser implements VSIProtocol.StoreTable{

	private StoreTableResEntity mEntity = null;
	
	@Override
	public void parser(ResponseEntity entity, JSONObject data) throws JSONException {
		mEntity = (StoreTableResEntity)entity;
		
		// Entries are read from value, or from JSONObjectList when value is absent; one of the two
		// must be present.
		JSONArray array = data.optJSONArray("value");
		if(array==null)
			array = data.optJSONArray("JSONObjectList");
		mEntity.setTable(new ArrayList<ProgramEntity>());
		// a single empty object means no programs
		if(array.length()==1 && array.get(0).toString().equals("{}")){}
		else{
			for(int i=0;i<array.length();i++){
				JSONObject jsonObject = (JSONObject)array.get(i);
				ProgramEntity storeTableEntity = new ProgramEntity();
				storeTableEntity.setCoverUrl(jsonObject.getString("cover_url"));
				storeTableEntity.setDesc(jsonObject.getString("desc"));
				storeTableEntity.setItems(jsonObject.getInt("items"));
				storeTableEntity.setProgramName(jsonObject.getString("program_name"));
				storeTableEntity.setShowType(jsonObject.getInt("show_type"));
				// category_id, source_code and doubao_download_url are optional and default to 0
				// or an empty string; the other keys are required.
				storeTableEntity.setCategoryId(jsonObject.optInt("category_id"));
				storeTableEntity.setChannelID(jsonObject.getString("channel_id"));
				storeTableEntity.setSourceCode(jsonObject.optString("source_code"));
				storeTableEntity.setSourceId(jsonObject.getInt("source_id"));
				storeTableEntity.setSourceType(jsonObject.getInt("source_type"));
				storeTableEntity.setSubscribies(jsonObject.getInt("subscribes"));
				storeTableEntity.setDownloadUrl(jsonObject.optString("doubao_download_url"));
				mEntity.getTable().add(storeTableEntity);
			}
			// -1 marks a missing totalcount. Paging is then left untouched, as it is when the
			// entity has no page.
			int totalItem = data.optInt("totalcount", -1);
			if(totalItem!=-1 && mEntity.getPage()!=null){
				PageInfo p = mEntity.getPage();
				p.totalCount = totalItem;
				// Needs a nonzero pageItemSize. Example: totalCount 25 with pageItemSize 10 gives
				// 25/10 + 1 = 3 pages, and a pageIndex of 5 is then clamped to 3.
				p.pageCount = p.totalCount/p.pageItemSize + 1;
				if(p.pageIndex>p.pageCount){
					p.pageIndex = p.pageCount;
				}
				mEntity.setPage(p);
			}
		}
		
	}

}

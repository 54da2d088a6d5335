/*
 * Reads "multiResult.results" into STItemEntity objects with id, name, number, pic, program
 * picture and program names, and stores them on a RelativeSTResEntity. Two json2Array overloads do
 * the work: the list version builds the items and calls the array version to fill each item's
 * names.
 */
package com.eltevel.doubao.model.task.parser;

import com.eltevel.doubao.model.api.IProtocol;
import com.eltevel.doubao.model.entity.RelativeSTResEntity;
import com.eltevel.doubao.model.entity.ResponseEntity;
import com.eltevel.doubao.model.entity.STItemEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相关联的部分
 * 
 */
public class RelativeSTParser extends DecoratorParser implements IProtocol.SOKURelativeSTDef {

	public RelativeSTParser(Parser p) {
		super(p);
	}

	@Override
	protected void doSelfParse(ResponseEntity r, JSONObject object) throws JSONException {
		// The cast assumes a RelativeSTResEntity was passed; any other response type fails here.
		RelativeSTResEntity relativeSTResEntity = (RelativeSTResEntity)r;
		JSONObject multiResult = object.getJSONObject("multiResult");
		JSONArray jsonArray_results = multiResult.getJSONArray("results");
		
		relativeSTResEntity.setItemEntities(json2Array(jsonArray_results, new ArrayList<STItemEntity>()));
	}

	private ArrayList<STItemEntity> json2Array(JSONArray jsonArray, ArrayList<STItemEntity> stArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			STItemEntity stItemEntity = new STItemEntity();
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			
			stItemEntity.setId(jsonObject.getString("id"));
			stItemEntity.setName(jsonObject.getString("name"));
			stItemEntity.setNumber(jsonObject.getString("number"));
			stItemEntity.setPic(jsonObject.getString("pic"));
			stItemEntity.setProgPic(jsonObject.getString("progPic"));
			// progNames is required here; a missing key throws a JSONException instead of leaving
			// the names unset.
			JSONArray jsonArray_progNames = jsonObject.getJSONArray("progNames");
			// The array is sized to the JSON array's length, so the array overload fills every
			// slot: three names give a String[3] with indexes 0 to 2.
			stItemEntity.setProgNames(json2Array(jsonArray_progNames, new String[jsonArray_progNames.length()]));
			stArray.add(stItemEntity);
		}
		return stArray;
	}

	/**
	 * Writes each string at its own index; the caller must pass an array at least as long as the
	 * JSON array, or an ArrayIndexOutOfBoundsException follows.
	 */
	private String[] json2Array(JSONArray jsonArray, String[] strings) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			strings[i] = jsonArray.getString(i);
		}
		return strings;
	}

}

/*
 * Reads the "multiResult.results" array into a fresh list of BannerEntity on a
 * BannerListRspEntity, one banner for each array element, with name, id, count, pic, program
 * picture and program names. It extends Parser directly and reads each field with an opt getter,
 * so an absent field becomes an empty string instead of ending the parse.
 */
package com.eltevel.doubao.model.task.parser;

import com.eltevel.doubao.model.entity.ResponseEntity;
import com.eltevel.videostore.entity.BannerEntity;
import com.eltevel.videostore.entity.BannerListRspEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动海报
 * 
 */
public class BannerListParser extends Parser
{
	@Override
	public void parser(ResponseEntity r, JSONObject object) throws JSONException 
	{
		JSONObject multiResult = object.getJSONObject("multiResult");
		JSONArray bannerJsonArray = multiResult.getJSONArray("results");
		
		// With an empty results array the banners field is left untouched and keeps whatever value
		// the entity already had.
		if (bannerJsonArray.length() > 0) 
		{
			BannerListRspEntity rsp = (BannerListRspEntity) r;
			rsp.banners = new ArrayList<BannerEntity>();
			
			JSONObject jsonObject;
			for (int i = 0; i < bannerJsonArray.length(); i++) 
			{
				jsonObject = bannerJsonArray.getJSONObject(i);
				BannerEntity entity = new BannerEntity();
				entity.setName(jsonObject.optString("name"));
				entity.setId(jsonObject.optString("id"));
				// The JSON key "number" feeds the count field.
				entity.setCount(jsonObject.optString("number"));
				entity.setPic(jsonObject.optString("pic"));
				entity.setProgPic(jsonObject.optString("progPic"));
				readProgramNames(entity, jsonObject.optJSONArray("progNames"));
				rsp.banners.add(entity);
			}
		}

	}

	private void readProgramNames(BannerEntity entity, JSONArray jsonArray) throws JSONException 
	{
		
		// A missing or empty "progNames" leaves the program names unset instead of storing an
		// empty list.
		if (jsonArray != null && jsonArray.length() > 0) 
		{
			List<String> progNames = new ArrayList<String>();
			for (int j = 0; j < jsonArray.length(); j++) 
			{
				progNames.add(jsonArray.getString(j));
			}
			entity.setProgramNames(progNames);
		}
	}
}
